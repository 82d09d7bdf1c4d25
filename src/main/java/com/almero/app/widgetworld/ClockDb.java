/*
 * Serves widget settings rows holding a widget id, a style and two city indexes from a local
 * SQLite table through a content provider. The nested helper creates the table from DB_CREATE on
 * first open, and on a version change it drops and recreates the table, losing stored rows. The
 * URI matcher separates the collection URI from single-row URIs ending in a numeric id. Query,
 * update and delete narrow single-row URIs with an _id condition, while insert accepts only the
 * collection URI and fills missing columns with defaults. Each write calls notifyChange on the
 * content resolver so observers of the affected URI can reload.
 */
package com.almero.app.widgetworld;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class ClockDb extends ContentProvider {
    private Context mContext;
    public static final String DB_APP_NAME   = "WidgetWorld";
    public static final String DB_AUTHORITY  = ClockConst.CLOCK_PACKAGE_NAME;
    public  static final Uri DB_CONTENT_URI = Uri.parse("content://" + DB_AUTHORITY + "/" + DB_APP_NAME); 
    /**
     * The order here matches the DB_IDX positions, so a cursor queried with this projection can be
     * read by index.
     */
    public  static final String[] DB_COLUMN={"_id","widget_id","widget_style","city_1_index","city_2_index"};
    
    public static final String DB_TAG_ROW_ID 	  			   = "_id";
	public static final String DB_TAG_WIDGET_ID 	 = "widget_id";
	public static final String DB_TAG_WIDGET_STYLE="widget_style";
	public static final String DB_TAG_CITY_1_INDEX="city_1_index";
	public static final String DB_TAG_CITY_2_INDEX="city_2_index";
	
	public static final int DB_IDX_ROW_ID 	    	 = 0;
	public static final int DB_IDX_WIDGET_ID 	  = 1;
	public static final int DB_IDX_WIDGET_STYLE= 2;
	public static final int DB_IDX_CITY_1_INDEX= 3;
	public static final int DB_IDX_CITY_2_INDEX= 4;

	public static final String DB_SORT_ASCEND  =" asc";
	public static final String DB_SORT_DESCEND  = " desc";

	public static final String DB_SORT_ORDER   = DB_TAG_ROW_ID + DB_SORT_ASCEND;

    public static final String DB_NAME = "WidgetWorld.db";
    public static final String DB_TABLE = "WidgetWorld_table";
    public static final int DB_VERSION = 1;

    /**
     * Codes returned by the matcher. Anything unregistered yields NO_MATCH and falls to the
     * default branches.
     */
    public static final int DB_ITEMS = 1;
    public static final int DB_ITEM_ID = 2;

    private static class openHelper extends SQLiteOpenHelper {
        public openHelper(Context context) {
          super(context, DB_NAME, null, DB_VERSION);
        }
    
        @Override
        public void onCreate(SQLiteDatabase db) {
          db.execSQL(DB_CREATE);
        }
    
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int currentVersion) {
          // Dropping the table discards all stored widget settings before it is recreated empty.
          db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
          onCreate(db);
        }
    }

    /**
     * Declaring _id INTEGER PRIMARY KEY makes it SQLite's rowid, so inserts that omit it get an id
     * assigned automatically.
     */
    public static final String DB_CREATE = "CREATE TABLE " + DB_TABLE + " ("+
        DB_TAG_ROW_ID + " INTEGER PRIMARY KEY" + ", " + 
        DB_TAG_WIDGET_ID + " INTEGER" + ", " +
        DB_TAG_WIDGET_STYLE + " INTEGER" + ", " +
        DB_TAG_CITY_1_INDEX + " INTEGER" + ", " +
        DB_TAG_CITY_2_INDEX + " INTEGER" + ");";

    private SQLiteOpenHelper mOpenHelper;
    private static final UriMatcher mUriMatcher;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(DB_AUTHORITY, DB_APP_NAME, DB_ITEMS);
        // Here # matches one numeric segment, so .../WidgetWorld/7 matches DB_ITEM_ID while
        // .../WidgetWorld/abc matches nothing.
        mUriMatcher.addURI(DB_AUTHORITY, DB_APP_NAME + "/#", DB_ITEM_ID);
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mOpenHelper = new openHelper(mContext);
        // Opening the database here creates the table immediately. A null database makes onCreate
        // return false, which reports the provider as failed.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        return (db == null) ? false : true;
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(url)) {
		        case DB_ITEMS:
		            qb.setTables(DB_TABLE);
		            break;
		        case DB_ITEM_ID:
		            // Path segments for .../WidgetWorld/7 are [WidgetWorld, 7], so index 1 is the
		            // row id. The builder then ANDs _id=7 with any caller selection.
		            String id = url.getPathSegments().get(1);
		            qb.setTables(DB_TABLE);
		            qb.appendWhere(DB_TAG_ROW_ID + "=" + id);
		            break;
		        default:
		            throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
        
        if (ret != null) {
            // Registering the URI lets later notifyChange calls from insert, update or delete on
            // this URI reach observers of the returned cursor.
            ret.setNotificationUri(mContext.getContentResolver(), url);
        }
      
        return ret;
    }

    @Override
    public String getType(Uri url) {
        int match = mUriMatcher.match(url);
        switch (match) {
	        case DB_ITEMS:
	            return "vnd.android.cursor.dir/" + DB_AUTHORITY;
	        case DB_ITEM_ID:
	            return "vnd.android.cursor.item/" + DB_AUTHORITY;
	        default:
	            throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Only absent keys are filled, so caller values always win. For example, values holding just
     * widget_id=3 become style 0, city_1_index 405 and city_2_index 406.
     */
    private void insertDefault(ContentValues values){
			  if (values.containsKey(DB_TAG_WIDGET_ID) == false) 
		    	values.put(DB_TAG_WIDGET_ID, 0);
		    
    		if (values.containsKey(DB_TAG_WIDGET_STYLE) == false) 
		    	values.put(DB_TAG_WIDGET_STYLE, ClockConst.CLOCK_DEFAULT_STYLE);
		    
		    if (values.containsKey(DB_TAG_CITY_1_INDEX) == false) 
		    	values.put(DB_TAG_CITY_1_INDEX, ClockConst.CLOCK_DEFAULT_CITY_1);
		    
		    if (values.containsKey(DB_TAG_CITY_2_INDEX) == false) 
		    	values.put(DB_TAG_CITY_2_INDEX, ClockConst.CLOCK_DEFAULT_CITY_2);
    }
    
    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (mUriMatcher.match(url) != DB_ITEMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Working on a copy keeps the defaults from being written into the caller's ContentValues;
        // a null argument still yields a row made entirely of defaults.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
        insertDefault(values);
        
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId = db.insert(DB_TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and this turns that into an exception
        // instead of returning a bogus URI.
        if (rowId < 0) {
          throw new SQLException("Failed to insert row into " + url);
        }

        // The new row's URI appends its id to the collection URI, for example .../WidgetWorld/12,
        // which matches DB_ITEM_ID in later calls.
        Uri newUri = ContentUris.withAppendedId(DB_CONTENT_URI, rowId);
        mContext.getContentResolver().notifyChange(newUri, null);
        
        return newUri;
    }

    @Override
    public int update(Uri url, ContentValues values, String where,
        String[] whereArgs) {
        int count;
        int match = mUriMatcher.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        switch (match) {
        case DB_ITEMS:
            count = db.update(DB_TABLE, values, where, whereArgs);
            break;
        case DB_ITEM_ID:
            String segment = url.getPathSegments().get(1);
            // For .../WidgetWorld/5 with where "widget_id=?", the result is "_id=5 AND
            // (widget_id=?)". The parentheses keep an OR in the caller's clause from escaping the
            // id condition.
            if (TextUtils.isEmpty(where)) {
                where = DB_TAG_ROW_ID + "=" + segment;
            } else {
                where = DB_TAG_ROW_ID + "=" + segment + " AND (" + where + ")";
            }
            count = db.update(DB_TABLE, values, where, whereArgs);
            break;
        default:
            throw new UnsupportedOperationException(
                    "Cannot update URL: " + url);
        }

        // Observers are notified even when no row changed and count is 0.
        mContext.getContentResolver().notifyChange(url, null);
        
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int count;
        switch (mUriMatcher.match(uri)) {
        case DB_ITEMS:
            // For the collection URI, a null where is passed straight to SQLite, which then
            // deletes every row.
            count = db.delete(DB_TABLE, where, whereArgs);
            break;
        case DB_ITEM_ID:
            String segment = uri.getPathSegments().get(1);
            // The row id is combined with any caller condition the same way update does, so the id
            // always constrains the delete.
            if (TextUtils.isEmpty(where)) {
                where = DB_TAG_ROW_ID + "=" + segment;
            } else {
            where = DB_TAG_ROW_ID + "=" + segment + " AND (" + where + ")";
            }
            count = db.delete(DB_TABLE, where, whereArgs);
            break;
        default:
            // Unmatched URIs here raise IllegalArgumentException, whereas update raises
            // UnsupportedOperationException for the same case.
            throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        // The notification uses the URI as given, so deleting through .../WidgetWorld/5 notifies
        // that item URI.
        mContext.getContentResolver().notifyChange(uri, null);
        
        return count;
    }
   
}
