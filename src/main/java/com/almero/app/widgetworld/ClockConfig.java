/*
 * Holds one widget's id, style and two city indexes plus a city cursor, which release closes and
 * then clears.
 */
package com.almero.app.widgetworld;

import android.database.Cursor;

public class ClockConfig {
  	public int 		mAppWidgetId;
  	public int 		mAppWidgetStyle;
  	public int		mCity1Index;
	public int		mCity2Index;
	
	public Cursor mCityCursor;
	
	public void release(){
    	if(mCityCursor != null)
    		mCityCursor.close();
    	
    	mCityCursor = null;
    }
}
