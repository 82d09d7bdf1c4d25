/*
 * Works out the colour set a widget should draw with. If the caller's Intent is marked as a
 * preview, the colours come from its extras; otherwise they come from the one provider row whose
 * _id equals the widget id. In both cases the date colour is the text1 colour at half its alpha,
 * and WidgetColor carries the six resulting values. When no value comes back, because there is no
 * row, a wrong row count, a null cursor or an exception, getWidgetValues returns the DEFAULT_
 * constants instead.
 */
package com.almero.app.widgetworld;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

public class MyWidgetManager {
    
    public static final String extra_update_target = "update_target";
    
    /**
     * Column names of the provider row; getWidgetValues reads five of them, and ID is used to
     * build the query selection.
     */
    public static final String BG1_COLOR = "bg1_color";
    public static final String TEXT1_COLOR = "text1_color";
    public static final String TEXT2_COLOR = "text2_color";
    public static final String OUTLINE1_COLOR = "outline1_color";
    public static final String OUTLINE_WIDTH = "outline_width";
    public static final String TEXT_DATE_COLOR = "text1_date_color";
    public static final String ID = "_id";
    
    /**
     * Intent extra keys read only in preview mode; extra_outline_width shares the string
     * "outline_width" with the OUTLINE_WIDTH column.
     */
    public static final String extra_applyall = "applyall";
    public static final String extra_outline_width = "outline_width";
    public static final String extra_bg1 = "bg1";
    public static final String extra_text1 = "text1";
    public static final String extra_text2 = "text2";
    public static final String extra_outline_color = "outline_color";
    public static final String extra_ispreview = "is_preview";
    public static final String extra_id = "widget_id";

    public static final int CHANGE_BG = 0;
    public static final int CHANGE_TEXT = 1;
    public static final int CHANGE_OUTLINE = 2;
    public static final int CHANGE_ALL = 3;
    
    public static String ACTION_MYWIDGET_UPDATE = "com.almero.launcher3.action.UPDATE_WIDGET_THEME";
    
    /**
     * Provider table queried by getWidgetValues for widgets that are not previews.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.almero.app.provider.mywidget/mywidget");
    
    /**
     * ARGB values used when no preview or row supplies colours; the background is black at alpha
     * 0xB4, and the default date colour is opaque white rather than derived from text1.
     */
    public static final int DEFAULT_BG1_COLOR = Color.parseColor("#B4000000");
    public static final int DEFAULT_TEXT1_COLOR = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_TEXT2_COLOR = Color.parseColor("#FF9F9F9F");
    public static final int DEFAULT_OUTLINE1_COLOR = Color.parseColor("#B4FFFFFF");
    public static final int DEFAULT_TEXT1_DATE_COLOR = Color.parseColor("#FFFFFFFF");
    
    public static final int DEFAULT_OUTLINE_WIDTH = 1;
    
    
    private static String TAG ="MyWidgetManager";
    
    /**
     * Mutable holder that getWidgetValues fills through setColors; a new instance starts with
     * opaque white in every colour and DEFAULT_OUTLINE_WIDTH.
     */
    public static class WidgetColor
    {
        private int text1_date_Color = 0xFFFFFFFF;
        private int outline1Color = 0xFFFFFFFF;
        private int text2Color = 0xFFFFFFFF;
        private int text1Color = 0xFFFFFFFF;
        private int bg1Color = 0xFFFFFFFF;
        private int outlineWidth = DEFAULT_OUTLINE_WIDTH;
        
        public WidgetColor()
        {
            
        }
        public WidgetColor(int _bg1Color, int _text1Color, int _text2Color, int _outline1Color, int _outlineWidth, int _text1_date_Color)
        {
            bg1Color = _bg1Color;
            text1Color = _text1Color;
            text2Color = _text2Color;
            outline1Color = _outline1Color;
            outlineWidth = _outlineWidth;
            text1_date_Color = _text1_date_Color;
        }
        /**
         * Takes the same argument order as the six-argument constructor: background, text1, text2,
         * outline colour, outline width, date colour.
         */
        public void setColors(int _bg1Color, int _text1Color, int _text2Color, int _outline1Color, int _outlineWidth, int _text1_date_Color)
        {
            bg1Color = _bg1Color;
            text1Color = _text1Color;
            text2Color = _text2Color;
            outline1Color = _outline1Color;
            outlineWidth = _outlineWidth;
            text1_date_Color = _text1_date_Color;
        }
        public int getBg1()
        {
            return bg1Color;
        }
        public int getText1()
        {
            return text1Color;
        }
        public int getText2()
        {
            return text2Color;
        }
        public int getOutline1()
        {
            return outline1Color;
        }
        public int getOutlineWidth()
        {
            return outlineWidth;
        }
        public int getText1_date()
        {
            return text1_date_Color;
        }
    }
    
    
    

    /**
     * Uses preview mode only when data is non-null and its is_preview extra is true; a null Intent
     * therefore goes to the provider query. The widget id is ignored in preview mode.
     */
    public static WidgetColor getWidgetValues(Context context, int widgetId, Intent data)
    {
        WidgetColor widget_color = null;
        boolean isPreview = false;
        
        if(data != null)
        {
            isPreview = data.getBooleanExtra(extra_ispreview, false);
        }
        Log.d("isPreview = " + isPreview);
        if(isPreview)
        {
            // preview일 경우
            int bg1 = data.getIntExtra(extra_bg1, 0xFFFFFFFF);
            // Missing colour extras fall back to opaque white and a missing width to
            // DEFAULT_OUTLINE_WIDTH, so a partial preview Intent still yields a full colour set.
            int text1 = data.getIntExtra(extra_text1, 0xFFFFFFFF);
            int text2 = data.getIntExtra(extra_text2, 0xFFFFFFFF);
            int outline1 = data.getIntExtra(extra_outline_color, 0xFFFFFFFF);
            int outlineWidth = data.getIntExtra(extra_outline_width, DEFAULT_OUTLINE_WIDTH);
            // The & 0xFF is needed because >> sign-extends, and any opaque colour is a negative
            // int. Example: text1 0xFFFFFFFF gives alpha 0xFF, 255 * 0.5 = 127.5 truncates to 127,
            // so the date colour is 0x7FFFFFFF.
            int dateAlpha = (int)(( (text1>>24) & 0xFF ) * 0.5F);
            int text1_date = Color.argb(dateAlpha, Color.red(text1), Color.green(text1), Color.blue(text1));
            
            widget_color = new WidgetColor();
            widget_color.setColors(bg1, text1, text2, outline1, outlineWidth, text1_date);
        }
        else
        {
            // 실제 위젯을 표시해야 할 경우            
            ContentResolver cr  = context.getContentResolver();
            Cursor cursor = null;
            Log.d("appWidgetId = " + widgetId);
            try 
            {
                // A null projection returns all columns; the selection is the plain string "_id =
                // <widgetId>", with no selection arguments.
                cursor = cr.query(CONTENT_URI, null, ID +" = " + widgetId , null, null);
                if(cursor != null)
                {
                    int count = cursor.getCount();
                    // Zero or several matching rows are only logged, which leaves widget_color
                    // null so the defaults below apply.
                    if(count != 1)
                    {
                        Log.e("getWidgetColor error. cursor count not 1 :" + widgetId);
                    }
                    else
                    {
                        cursor.moveToFirst();
                        // getColumnIndexOrThrow throws if a column is absent; the catch below
                        // turns that into the default colours.
                        int idx_bg1 = cursor.getColumnIndexOrThrow(BG1_COLOR);
                        int idx_text1 = cursor.getColumnIndexOrThrow(TEXT1_COLOR);
                        int idx_text2 = cursor.getColumnIndexOrThrow(TEXT2_COLOR);
                        int idx_outline1 = cursor.getColumnIndexOrThrow(OUTLINE1_COLOR);
                        int idx_outlineWidth = cursor.getColumnIndexOrThrow(OUTLINE_WIDTH);
                        
                        int bg1Color = cursor.getInt(idx_bg1);
                        int text1Color = cursor.getInt(idx_text1);
                        int text2Color = cursor.getInt(idx_text2);
                        int outline1Color = cursor.getInt(idx_outline1);
                        int outlineWidth = cursor.getInt(idx_outlineWidth);
                        
                        // The date colour is derived here the same way as in preview mode, not
                        // read from a column.
                        int dateAlpha = (int)(( (text1Color>>24) & 0xFF ) * 0.5F);
                        int text1_date_Color = Color.argb(dateAlpha, Color.red(text1Color), Color.green(text1Color), Color.blue(text1Color));
                        Log.d("getWidgetValues : bg1Color_index = " + bg1Color);
                        Log.d("getWidgetValues : text1Color_index = " + text1Color);
                        Log.d("getWidgetValues : text2Color_index = " + text2Color);
                        widget_color = new WidgetColor();
                        widget_color.setColors(bg1Color, text1Color, text2Color, outline1Color, outlineWidth, text1_date_Color);
                    }
                }
                
            } catch (Exception e) {
                // Any failure in the query or the reads is logged and swallowed, so the caller
                // still receives defaults.
                Log.e("getWidgetColor error. :" + widgetId + " , " + e);
            } finally {
                // Runs on every path, including exceptions, so the cursor is closed once it has
                // been opened.
                if(cursor != null)
                {
                    cursor.close();
                }
            }
        }
        
        // Covers a count other than one, a null cursor and a caught exception alike, so the method
        // returns a non-null object unless an exception escapes before the try, such as a null
        // context.
        if(widget_color == null)
        {
            Log.i("getWidgetColor :: widget_color NULL");
            widget_color = new WidgetColor();
            widget_color.setColors(DEFAULT_BG1_COLOR, DEFAULT_TEXT1_COLOR, DEFAULT_TEXT2_COLOR, DEFAULT_OUTLINE1_COLOR, DEFAULT_OUTLINE_WIDTH, DEFAULT_TEXT1_DATE_COLOR);
        }
        Log.d("getWidgetValues :: bg1Color = " + widget_color.getBg1());
        Log.d("getWidgetValues :: text1Color = " + widget_color.getText1());
        return widget_color;
    }
    
    
    
}
