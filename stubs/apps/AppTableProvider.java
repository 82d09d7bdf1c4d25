// Stand-in for the two other apps' providers that the widget reads: the world-clock app's city
// list (content://com.almero.app.clock/WorldTime: _id, city_index, city_dst) and the launcher's
// stored widget colours (content://com.almero.app.provider.mywidget/mywidget: _id = widget id,
// bg1_color, text1_color, text2_color, outline1_color, outline_width). Like those apps, it keeps
// the rows in a SQLite table, named by the URI's last path segment. Register one per authority
// with Robolectric.buildContentProvider(AppTableProvider.class).create(authority).
package apps;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AppTableProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE WorldTime (_id INTEGER PRIMARY KEY, city_index INTEGER, city_dst INTEGER)");
        mDb.execSQL("CREATE TABLE mywidget (_id INTEGER PRIMARY KEY, bg1_color INTEGER, text1_color INTEGER,"
                + " text2_color INTEGER, outline1_color INTEGER, outline_width INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the widget only reads " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
