/*
 * Utility methods for a home-screen world-clock widget, shared through static state. They read and
 * write the widget table and the city table through a ContentResolver, and resolve and repair each
 * widget's stored city choices. They parse the bundled timezone and city XML resources. They also
 * fill the public static time fields. Call getCurrentGMT before getLocaleTime, because the local
 * offset it stores is subtracted there. Callers read the time fields only after getCurrentTime,
 * getLocaleTime or getEmptyTime has refreshed them.
 */
package com.almero.app.widgetworld;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class ClockUtil {
	static String TAG="WidgetWorld";
	/**
	 * Shared time fields, each set as an int plus its display string. Every getTime or
	 * getEmptyTime call overwrites all of them, so a reader sees only the most recent fill.
	 */
	public static int mHour12Int;
	public static String mHour12Str;
	public static int mHour24Int;
	public static String mHour24Str;
	public static int mMinuteInt;
	public static String mMinuteStr;
	public static int mSecondInt;
	public static String mSecondStr;
	public static int mAmPmInt;
	public static String mAmPmStr;
	public static int mYearInt;
	public static String mYearStr;
	public static int mMonthInt;
	public static String mMonthStr;
	public static int mDateInt;
	public static String mDateStr;
	public static int mWeekInt;
	public static String mWeekStr;
	
	/**
	 * Local UTC offset split into hours and minutes, both carrying the offset's sign; set by
	 * getCurrentGMT and read by getLocaleTime.
	 */
	private static int mCurrGmtHour;
	private static int mCurrGmtMin;	
		
	public static Cursor cityDbCursor(Context context) {		
		Log.v("");
			
		ContentResolver resolver = context.getContentResolver();
		
		// Newest rows come first, so positions found in this cursor count from the highest _id.
		Cursor cursor = resolver.query(ClockConst.CITY_DB_CONTENT_URI, null, null, null,
				"_id desc");
		
		return cursor;		
	}

	/**
	 * Returns the zero-based position of the matching row in the descending-_id city cursor, or
	 * INVALID_VALUE when the cursor is null, empty, or has no row with that id. The cursor is
	 * always closed here.
	 */
	public static int cityDbPosition(Context context, int rowId) {
		Log.d("rowId=" + rowId);
		
		int position = ClockConst.INVALID_VALUE;
		Cursor cursor = cityDbCursor(context);
		
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				do {
					if(cursor.getInt(ClockConst.CITY_DB_IDX_ROW_ID) == rowId) {
						position = cursor.getPosition();
						break;
					}
				} while(cursor.moveToNext());
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		return position;
	}	
	
	public static Cursor widgetDbCursor(Context context) {
		Log.v("");
		
		ContentResolver resolver = context.getContentResolver();
		
		Cursor cursor = resolver.query(ClockDb.DB_CONTENT_URI, null, null, null,
				"_id asc");
		
		return cursor;		
	}		
	
	public static void widgetDbInsert(Context context, ContentValues values) {
		Log.v("");
			
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(ClockDb.DB_CONTENT_URI, values);
	}

	/**
	 * Queries first and updates only when at least one row has this widget_id, so an unknown
	 * widget never gets a row created or touched.
	 */
	public static void widgetDbUpdate(Context context,
			int appWidgetId, ContentValues values) {
		String select = "widget_id=" + appWidgetId;
		
		ContentResolver resolver = context.getContentResolver();	
		
		Cursor cursor = resolver.query(ClockDb.DB_CONTENT_URI, null, select, null,
				"_id asc");
		
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				resolver.update(ClockDb.DB_CONTENT_URI, values, select, null);
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}		
	}
	
	/**
	 * Same existence check as the update: the delete runs only if a matching row was found.
	 */
	public static void widgetDbDelete(Context context, int appWidgetId) {
		Log.v("");
		
		String select = "widget_id=" + appWidgetId;
		
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(ClockDb.DB_CONTENT_URI, null, select, null,
				"_id asc");
		
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				resolver.delete(ClockDb.DB_CONTENT_URI, select, null);
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}		
	}

	public static void widgetDbDeleteAll(Context context) {
		Log.v("");
		
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(ClockDb.DB_CONTENT_URI, null, null);
	}
	
	/**
	 * Builds the stored configuration for one widget, or returns null for INVALID_VALUE or a
	 * widget with no matching row. The returned config keeps an open city cursor, rewound to its
	 * first row, which is released with the config.
	 */
	public static ClockConfig getClockConfig(
			Context context, int appWidgetId) {
		
		ClockConfig clockConfig = null;
		
		if(appWidgetId != ClockConst.INVALID_VALUE) {		
			clockConfig = new ClockConfig();
			Log.d("appWidgetId = " + appWidgetId);
	
			String select = "widget_id=" + appWidgetId;
				
			ContentResolver resolver = context.getContentResolver();		
			
			Cursor cursor = resolver.query(ClockDb.DB_CONTENT_URI, null, select, null,
					"_id asc");
			
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					clockConfig.mAppWidgetId =
							cursor.getInt(ClockDb.DB_IDX_WIDGET_ID);
					clockConfig.mAppWidgetStyle =
							cursor.getInt(ClockDb.DB_IDX_WIDGET_STYLE);
					clockConfig.mCity1Index =
							cursor.getInt(ClockDb.DB_IDX_CITY_1_INDEX);
					clockConfig.mCity2Index =
							cursor.getInt(ClockDb.DB_IDX_CITY_2_INDEX);
					
					// The city cursor is stored in the config rather than closed, because the
					// caller reads it after this method returns.
					clockConfig.mCityCursor = cityDbCursor(context);
					
					// city1_index check
					int city1Position = ClockConst.INVALID_VALUE;
					if(clockConfig.mCityCursor != null) {
						if(clockConfig.mCityCursor.moveToFirst()) {
							do {
								if(clockConfig.mCityCursor.getInt(ClockConst.CITY_DB_IDX_CITY_INDEX) == clockConfig.mCity1Index) {
									city1Position = clockConfig.mCityCursor.getPosition();
									break;
								}
							} while(clockConfig.mCityCursor.moveToNext());
						}
					}
				
	            	// city2_index check
					int city2Position = ClockConst.INVALID_VALUE;
					if(clockConfig.mCityCursor != null) {
						if(clockConfig.mCityCursor.moveToFirst()) {
							do {
								if(clockConfig.mCityCursor.getInt(ClockConst.CITY_DB_IDX_CITY_INDEX) == clockConfig.mCity2Index) {
									city2Position = clockConfig.mCityCursor.getPosition();
									break;
								}
							} while(clockConfig.mCityCursor.moveToNext());
						}
					}
	
					// city no longer in the city table: fall back to automatic unless none
					if(city1Position == ClockConst.INVALID_VALUE) {
						if(clockConfig.mCity1Index != ClockConst.CLOCK_CITY_LOCAL) {
							clockConfig.mCity1Index = ClockConst.CLOCK_CITY_SET_LOCAL;
						}
					}
				
					if(city2Position == ClockConst.INVALID_VALUE) {
						if(clockConfig.mCity2Index != ClockConst.CLOCK_CITY_LOCAL) {
							clockConfig.mCity2Index = ClockConst.CLOCK_CITY_SET_LOCAL;
						}
					}
					
					// The repaired indexes are written back so later reads see the fallback
					// without repeating the lookup; all four columns are rewritten with the row's
					// current values.
					if(city1Position == ClockConst.INVALID_VALUE ||
							city2Position == ClockConst.INVALID_VALUE) {
						ContentValues values = new ContentValues();
						values.put("widget_id", clockConfig.mAppWidgetId);
						values.put("widget_style", clockConfig.mAppWidgetStyle);
						values.put("city_1_index", clockConfig.mCity1Index);
						values.put("city_2_index", clockConfig.mCity2Index);
					
						widgetDbUpdate(context, clockConfig.mAppWidgetId, values);
					}			
				}
			}
			
			if(cursor != null) {
				cursor.close();
			}
			
			// If no row was read, mAppWidgetId keeps ClockConfig's initial value; unless that
			// equals the request, the config is released and null returned.
			if(appWidgetId != clockConfig.mAppWidgetId) {
				clockConfig.release();
				clockConfig = null;
			} else {
				if(clockConfig.mCityCursor != null) {
					// Both city scans moved the cursor, so it is rewound before being handed out.
					clockConfig.mCityCursor.moveToFirst();
				}
			}
		}
			
		return clockConfig;		
	}
	
	/**
	 * Redraws every widget that has a stored row, in ascending _id order; the update flag is
	 * passed through unchanged to ClockProvider.updateWidget.
	 */
	public static void updateWidgetAll(Context context, boolean update) {
		Log.v("partial=" + update);
		
		Cursor cursor = ClockUtil.widgetDbCursor(context);
		if(cursor != null) {
			
			if(cursor.moveToFirst()) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				
				do {
					int appWidgetId = cursor.getInt(ClockDb.DB_IDX_WIDGET_ID);
					Log.d("updateWidgetAll :: appWidgetId = " + appWidgetId);

					ClockProvider.updateWidget(context, appWidgetManager, appWidgetId, true, update);
				} while(cursor.moveToNext());
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}
	}	

	public static boolean getLandscape(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
	
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the whole default locale string, so a locale such as plain "ko" or "ko_KP" returns
	 * false; the Chinese check below works the same way.
	 */
	public static boolean isLocaleKorean() {
		boolean ret = false;
		
		String locale = Locale.getDefault().toString();
		
		if(locale.equals("ko_KR")) {
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;		
	}

	public static boolean isLocaleChinese() {
		boolean ret = false;
		
		String locale = Locale.getDefault().toString();
	
		if (locale.equals("zh_CN")) {
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Includes the DST saving only while it is in effect now. Example: an offset of +9:00 is
	 * 32400000 ms, giving 540 minutes, so hour 9 and minute 0; an offset of -3:30 gives -210
	 * minutes, so hour -3 and minute -30, because Java division keeps the sign.
	 */
	public static void getCurrentGMT() {
	    TimeZone tz = Calendar.getInstance().getTimeZone();
	    
	    boolean daylight = tz.inDaylightTime(new Date());
	    int offset = tz.getRawOffset() + (daylight ? tz.getDSTSavings() : 0);
	    int gmtMin = offset / 1000 / 60;
	    
	    mCurrGmtHour = gmtMin / 60;
	    mCurrGmtMin = gmtMin % 60;
	}

	/**
	 * Expects a Calendar.DAY_OF_WEEK value from 1 to 7; any other value, such as the 0 used by
	 * getEmptyTime, returns an empty string.
	 */
	public static String getWeekString(Context context, int week) {
		String ret = "";
		
		switch (week) {
			case Calendar.SUNDAY:
				ret = context.getString(R.string.week_sun);
			break;
			
			case Calendar.MONDAY:
				ret = context.getString(R.string.week_mon);
			break;

			case Calendar.TUESDAY:
				ret = context.getString(R.string.week_tue);
			break;

			case Calendar.WEDNESDAY:
				ret = context.getString(R.string.week_wed);
			break;

			case Calendar.THURSDAY:
				ret = context.getString(R.string.week_thu);
			break;

			case Calendar.FRIDAY:
				ret = context.getString(R.string.week_fri);
			break;

			case Calendar.SATURDAY:
				ret = context.getString(R.string.week_sat);
			break;
			
			default:
				Log.d("ret=" + ret);
			break;
		}
			
		return ret;
	}

	/**
	 * Expects a zero-based Calendar.MONTH value; anything outside 0 to 11 returns an empty string.
	 */
	public static String getMonthString(Context context, int month) {
		String ret = "";
		
		switch (month) {
			case Calendar.JANUARY:
				ret = context.getString(R.string.mon_jan);
			break;
	
			case Calendar.FEBRUARY:
				ret  = context.getString(R.string.mon_feb);
			break;
	
			case Calendar.MARCH:
				ret = context.getString(R.string.mon_mar);
			break;
	
			case Calendar.APRIL:
				ret = context.getString(R.string.mon_apr);
			break;
	
			case Calendar.MAY:
				ret  = context.getString(R.string.mon_may);
			break;
	
			case Calendar.JUNE:
				ret = context.getString(R.string.mon_jun);
			break;
	
			case Calendar.JULY:
				ret = context.getString(R.string.mon_jul);
			break;
	
			case Calendar.AUGUST:
				ret = context.getString(R.string.mon_aug);
			break;
	
			case Calendar.SEPTEMBER:
				ret = context.getString(R.string.mon_sep);
			break;
	
			case Calendar.OCTOBER:
				ret = context.getString(R.string.mon_oct);
			break;
	
			case Calendar.NOVEMBER:
				ret = context.getString(R.string.mon_nov);
			break;
	
			case Calendar.DECEMBER:
				ret = context.getString(R.string.mon_dec);
			break;
			
			default:
				Log.d("ret=" + ret);
			break;
		}			
				
		return ret;
	}
		
	public static String getAmPmString(Context context, int ampm) {
		String ret;
		
		// Calendar.AM is 0, so any other value, not only Calendar.PM, yields the PM string.
		if(ampm == Calendar.AM) {
			ret = context.getString(R.string.day_am);
		} else {
			ret = context.getString(R.string.day_pm);
		}
		
		return ret;
	}

	/**
	 * Keeps the last two decimal digits without padding. For example, 7 gives "7", 45 gives "45",
	 * and 2023 gives "23".
	 */
	public static String get2NumString(int input) {
		String ret;
		input = input % 100;

		ret = input + "";
		
		return ret;
	}

	public static void getTime(Context context,
			GregorianCalendar cal) {
		Log.v("");

		mYearInt = cal.get(Calendar.YEAR);
		mMonthInt = cal.get(Calendar.MONTH);
		mDateInt = cal.get(Calendar.DATE);
		mWeekInt = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.HOUR runs 0 to 11, so noon and midnight both give 0 and the 12-hour string is
		// "0".
		mHour12Int = cal.get(Calendar.HOUR);
		mHour24Int = cal.get(Calendar.HOUR_OF_DAY);
		mMinuteInt = cal.get(Calendar.MINUTE);
		mSecondInt = cal.get(Calendar.SECOND);
		mAmPmInt = cal.get(Calendar.AM_PM);
		
		mYearStr = Integer.toString(mYearInt);
		mMonthStr = getMonthString(context, mMonthInt);
		mDateStr = get2NumString(mDateInt);
		
		mWeekStr = getWeekString(context, mWeekInt);
		
		mHour12Str = get2NumString(mHour12Int);
		mHour24Str = get2NumString(mHour24Int);
		mMinuteStr = get2NumString(mMinuteInt);
		mSecondStr = get2NumString(mSecondInt);
		mAmPmStr = getAmPmString(context, mAmPmInt);
	 }

	public static void getCurrentTime(Context context) {
		Log.v("");

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		getTime(context, cal);
	}

	/**
	 * Produces a zeroed placeholder display. The month string is "1" for ko_KR and zh_CN and the
	 * January name otherwise, the week string is empty, and AM is chosen because 0 equals
	 * Calendar.AM.
	 */
	public static void getEmptyTime(Context context) {
		Log.v("");
		
		mYearInt = 0;
		mMonthInt = 0;
		mDateInt = 0;
		mWeekInt = 0;
		
		mHour12Int = 0;
		mHour24Int = 0;
		mMinuteInt = 0;
		mSecondInt = 0;
		mAmPmInt = 0;
		
		mYearStr = Integer.toString(mYearInt);
		if(ClockUtil.isLocaleKorean() || ClockUtil.isLocaleChinese()) {
			mMonthStr = get2NumString(mMonthInt + 1);
		} else {
			mMonthStr = getMonthString(context, mMonthInt);
		}
		mDateStr = get2NumString(mDateInt);
		mWeekStr = getWeekString(context, mWeekInt);
		
		mHour12Str = get2NumString(mHour12Int);
		mHour24Str = get2NumString(mHour24Int);
		mMinuteStr = get2NumString(mMinuteInt);
		mSecondStr = get2NumString(mSecondInt);
		mAmPmStr = getAmPmString(context, mAmPmInt);
	}

	/**
	 * Shifts the current time from the local offset to the city's offset and fills the shared
	 * fields. The year argument is added as a number of hours. Example: gmt "-:5:30" with a local
	 * offset of +9:00 adds -14 hours and -30 minutes.
	 */
	public static void getLocaleTime(Context context, String gmt, int year) {
		Log.v("");
		
		// gmt has the form "sign:hour:minute"
    	String[] gmtSplitStr = gmt.split(":");
    	// Indexes 1 and 2 must exist, so the string needs all three parts; otherwise the array
    	// index or parse fails.
    	int gmtHour = Integer.parseInt(gmtSplitStr[1]);
    	int gmtMin = Integer.parseInt(gmtSplitStr[2]);

		if(gmtSplitStr[0].equals("-")) {
			// Both parts are negated so hours and minutes carry the same sign, matching what
			// getCurrentGMT stores.
			gmtHour = - gmtHour;
			gmtMin = - gmtMin;
		}

		// region check
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());		
		cal.add(Calendar.HOUR, gmtHour - mCurrGmtHour);
		cal.add(Calendar.MINUTE, gmtMin - mCurrGmtMin);
		cal.add(Calendar.HOUR, year);
		getTime(context, cal);
	}

	/**
	 * Looks up the name of the device's default time zone in the timezones XML and falls back to
	 * the "automatic" string when no entry matches or parsing fails.
	 */
	public static String getCurrentCity(Context context) {
			
		Log.v("");
		
		String currCity = context.getString(R.string.automatic);
		
		try {
	        XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);
	        while (xrp.next() != XmlResourceParser.START_TAG);
	        xrp.next();
	        while (xrp.getEventType() != XmlResourceParser.END_TAG) {
	            while (xrp.getEventType() != XmlResourceParser.START_TAG) {
	    	        if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT)
	    	        	return currCity;
	                xrp.next();
	            }
	    	        			
	    		if (xrp.getName().equals("timezone")) {
	    			// Uses the first attribute by position, so the zone id must be the first
	    			// attribute of each timezone element.
	    			String id = xrp.getAttributeValue(0);
	    			
	    			if(id.equals(TimeZone.getDefault().getID())) {
	    		    	currCity = xrp.nextText();
	    		    	xrp.close();
	    				return currCity;
	    			}					
	    		}
	    		
	            // Skips the rest of the current child up to its end tag, then steps past it to
	            // reach the next sibling.
	            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
	                xrp.next();
	            }
	            xrp.next();						
	        }
	    
	        xrp.close();
		} catch (XmlPullParserException e) {
	        e.printStackTrace();
		} catch (IOException e) {
	        e.printStackTrace();
		}
	        
		return currCity;
	}
	
	/**
	 * Returns one map per city element, in document order. The "index" value is the element's
	 * zero-based count among city elements only; other elements do not advance it. If parsing
	 * fails, the entries read so far are returned.
	 */
	public static List<Map<String, String>> getCityTable(Context context) {
		Log.v("");
		
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();	
		
		try {
			String index;
			String name;
			String gmt;
			String country;
			String timezone;
			
			int table_index = 0;
	        XmlResourceParser xrp = context.getResources().getXml(R.xml.city_table);
	        while (xrp.next() != XmlResourceParser.START_TAG);
	        xrp.next();
	        while (xrp.getEventType() != XmlResourceParser.END_TAG) {
	            while (xrp.getEventType() != XmlResourceParser.START_TAG) {
	    	        if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT)
	    	        	return list;
	                xrp.next();
	            }
	    	        
	    		if (xrp.getName().equals("city")) {
	    			index = Integer.toString(table_index);
	    			name = xrp.getAttributeValue(null, "name");
	    			gmt = xrp.getAttributeValue(null, "gmt");
	    			country = xrp.getAttributeValue(null, "country");
	    			timezone = xrp.getAttributeValue(null, "tz");
	    			
	    			Map<String, String> hashMap = new HashMap<String, String>();
	    			hashMap.put("index", index);
	    			hashMap.put("name", name);
	    			hashMap.put("gmt", gmt);
	    			hashMap.put("country", country);
	    			hashMap.put("tz", timezone);
	    			
	    			list.add(hashMap);

	    			table_index++;
	    		}
	    		
	            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
	                xrp.next();
	            }
	            xrp.next();						
	        }
	    
	        xrp.close();
		} catch (XmlPullParserException e) {
	        e.printStackTrace();
		} catch (IOException e) {
	        e.printStackTrace();
		}
	        
		return list;
	}
	
	public static boolean isAnimation(Context context) {
		Log.v("");
		
		// 1 is the default used when the setting is absent, so a missing value counts as animation
		// on.
		float mTransitionAnimationScale = 1;
		
		mTransitionAnimationScale = Settings.System.getFloat(context.getContentResolver(),
				Settings.System.TRANSITION_ANIMATION_SCALE, mTransitionAnimationScale);
		
		return (mTransitionAnimationScale > 0);
	}	
	
	public static boolean getTIME_12_24(Context context) {
		Log.v("");
		
		String timeFormat = null;
		
		timeFormat = Settings.System.getString(context.getContentResolver(),
				Settings.System.TIME_12_24);		
		
		// True only for the exact string "24"; an unset (null) setting or "12" yields false.
		return (timeFormat != null && timeFormat.contentEquals("24"));
	}
}
