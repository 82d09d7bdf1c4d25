/*
 * Gathers constants shared across the widget code. These cover component names, the URI and
 * columns of a separate world-time provider, XML and table tag names, widget styles, city slots,
 * intent extras and broadcast actions, touch thresholds and handler timing. The CITY_DB_IDX values
 * are the positions of _id, city_index and city_dst in a cursor whose projection lists them in
 * that order. Sort strings are built by appending a space-led direction to a column name.
 */
package com.almero.app.widgetworld;

import android.net.Uri;

public class ClockConst {
	public static final String CLOCK_PACKAGE_NAME = "com.almero.app.widgetworld";
	public static final String CLOCK_CLASS_NAME_SELECT = CLOCK_PACKAGE_NAME +".ClockSelect";
	public static final String CLOCK_CLASS_NAME_RECEIVER = CLOCK_PACKAGE_NAME +".ClockReceiver";
	
	public static final String CITY_PACKAGE_NAME = "com.android.deskclock";
	public static final String CITY_CLASS_NAME_MAIN = "com.almero.app.clock.ClockLauncher";
	public static final String CITY_INTENT_URI = "ClockOnly";

	public  static final String CITY_DB_AUTHORITY 	  = "com.almero.app.clock";
	public  static final String CITY_DB_APP_NAME 			  = "WorldTime";	
	public  static final Uri CITY_DB_CONTENT_URI = Uri.parse("content://" + CITY_DB_AUTHORITY + "/" + CITY_DB_APP_NAME);
	
	public static final String CITY_DB_TAG_ROW_ID 	   	 = "_id";
	public static final String CITY_DB_TAG_CITY_INDEX = "city_index";
	public static final String CITY_DB_TAG_CITY_DST   = "city_dst";
	
	public static final int CITY_DB_IDX_ROW_ID 	    	= 0;
	public static final int CITY_DB_IDX_CITY_INDEX 	= 1;
	public static final int CITY_DB_IDX_CITY_DST    	= 2;

	/**
	 * The leading space lets a direction be concatenated straight onto a column name.
	 */
	public static final String CITY_DB_SORT_ASCEND  	=" asc";
	public static final String CITY_DB_SORT_DESCEND  = " desc";

	/**
	 * Evaluates to "_id desc", so rows come back in descending _id order.
	 */
	public static final String CITY_DB_SORT_ORDER   = CITY_DB_TAG_ROW_ID + CITY_DB_SORT_DESCEND;
	
	public static final String XML_TAG_TIMEZONE 	  	= "timezone";
    public static final String XML_TAG_CITY  		    = "city";
    public static final String TABLE_TAG_INDEX      	= "index";
    public static final String TABLE_TAG_COUNTRY   	 	= "country";
    public static final String TABLE_TAG_NAME 			    = "name";
    public static final String TABLE_TAG_TIMEZONE   	 = "tz";
    public static final String TABLE_TAG_GMT 		 	    = "gmt";	
    
    /**
     * Styles run from 0 to 2, and CLOCK_STYLE_MAX is their count, usable as an exclusive upper
     * bound.
     */
    public static final int CLOCK_STYLE_1 		  	    	 = 0;
    public static final int CLOCK_STYLE_2 		  	    	 = 1;
    public static final int CLOCK_STYLE_3 		  	    	 = 2;
    public static final int CLOCK_STYLE_MAX     				  = 3;
    
    public static final int CLOCK_DEFAULT_STYLE  		   	= 0;
    /**
     * These equal CLOCK_CITY_LOCAL and CLOCK_CITY_SET_LOCAL. ClockDb.insertDefault stores them
     * when an insert omits either city column.
     */
    public static final int CLOCK_DEFAULT_CITY_1  =405;
    public static final int CLOCK_DEFAULT_CITY_2 =406;

    /**
     * Slots run from 0 to 2, and CLOCK_CITY_MAX is their count, usable as an exclusive upper
     * bound.
     */
    public static final int CLOCK_CITY_1 		  	    		  = 0;
    public static final int CLOCK_CITY_2 		  	    		  = 1;
    public static final int CLOCK_CITY_SINGLE 		    	 = 2;
    public static final int CLOCK_CITY_MAX      			  = 3;
    /**
     * This shares its value 405 with CLOCK_DEFAULT_CITY_1, and CLOCK_CITY_SET_LOCAL shares 406
     * with CLOCK_DEFAULT_CITY_2, so these values can sit in the same city index fields.
     */
    public static final int CLOCK_CITY_LOCAL                  = 405;
    public static final int CLOCK_CITY_SET_LOCAL      =	406; 
    
    public static final String CLOCK_EXTRA_WIDGET_ID 	= "widget_id";
    public static final String CLOCK_EXTRA_WIDGET_ID_1 = "widget_id_1";
    public static final String CLOCK_EXTRA_WIDGET_ID_2 = "widget_id_2";
    
    public static final String CLOCK_EXTRA_CITY_INDEX 	= "city_index";
    public static final String CLOCK_EXTRA_CITY_ORDER	= "city_order";
    
    /**
     * Action strings are prefixed with the package name so they stay distinct from other apps'
     * actions.
     */
    public static final String CLOCK_APPWIDGET_UPDATE_ALL 		 = "com.almero.app.widgetworld.APPWIDGET_UPDATE_ALL";
    public static final String CLOCK_APPWIDGET_UPDATE_CITY    = "com.almero.app.widgetworld.APPWIDGET_UPDATE_CITY";
    public static final String CLOCK_APPWIDGET_UPDATE_IDS     = "com.almero.app.widgetworld.APPWIDGET_UPDATE_IDS";
    
    public static final String CLOCK_APPWIDGET_ACTION_ALARMCLOCK_1_START  = "com.almero.app.widgetworld.ALARMCLOCK_1_START";
    public static final String CLOCK_APPWIDGET_ACTION_ALARMCLOCK_2_START  = "com.almero.app.widgetworld.ALARMCLOCK_2_START";
    
	public static final int TOUCH_MOVE_OFFSET 		   	 				  = 30;
	public static final int TOUCH_DOWN_OFFSET       				= 10;	  
	public static final int TOUCH_MODE_NONE 		   	 				  = 0;
	public static final int TOUCH_MODE_DOWN 		   	 				  = 1;
	public static final int TOUCH_MODE_MOVE 		   	 				  = 2;

	/**
	 * Sentinel -1, outside every non-negative index and id range above.
	 */
	public static final int INVALID_VALUE 		   	 				  = -1;
	public static final int MSG_NOTI_TIME 		   	 				  =3000;
	
	public static final int HANDLE_DELAY_TIME  		 = 200;
	public static final int HANDLE_EVENT_UPDATE 	 = 1;

}
