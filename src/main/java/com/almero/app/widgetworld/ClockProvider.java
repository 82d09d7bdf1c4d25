/*
 * Draws the home-screen world clock widgets from a per-widget database row, recolours parts of
 * them, and keeps ClockService running while widgets exist. onUpdate fully renders each given id,
 * then applies its whole colour set as a partial update. onReceive sends custom broadcasts back
 * into onUpdate, into a bulk refresh, into a city change that is written to the database before
 * re-rendering, or into a colour change handled by performOnReceive and updateWidgetTheme.
 * Rendering goes through updateWidget, which creates a default row when none exists, and then
 * getWidgetView, which builds the views with ClockStyle. Deleting widgets removes their rows, and
 * disabling the provider stops the service.
 */
package com.almero.app.widgetworld;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

public class ClockProvider extends AppWidgetProvider {
    static String TAG = "WidgetWorld";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Log.d("");

        int N = appWidgetIds.length;
        // The full render must come before the colour pass: initialReceiveUpdate only merges
        // colour setters into whatever layout the widget already shows.
        for(int i=0 ; i<N ; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i], true, false);
            initialReceiveUpdate(context, appWidgetIds[i]);
        }

        // This runs on every update, not only in onEnabled. Starting a service that is already
        // running just delivers another start command to it.
        context.startService(new Intent(context, ClockService.class));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(action!=null) {
            Log.i("action = "+action);
            // Re-enters onUpdate with the ids from the "appWidgetIds" extra. A missing bundle,
            // missing extra or empty array does nothing. This branch and the next two never call
            // super.onReceive, so the platform's own dispatch happens only in the final else.
            if (action.equals("com.almero.app.widgetworld.APPWIDGET_UPDATE_IDS")) {
                Bundle args = intent.getExtras();
                if (args!=null) {
                    int[] appWidgetIds = args.getIntArray("appWidgetIds");
                    if (appWidgetIds!=null && appWidgetIds.length >0)
                        onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            } else if (action.equals("com.almero.app.widgetworld.APPWIDGET_UPDATE_ALL") || action.equals(Intent.ACTION_USER_PRESENT)) {
                // Unlocking the device (ACTION_USER_PRESENT) is treated exactly like the custom
                // refresh-all action.
                ClockUtil.updateWidgetAll(context, true);
            } else if (action.equals("com.almero.app.widgetworld.APPWIDGET_UPDATE_CITY")) {
                Bundle args = intent.getExtras();
                if (args!=null) {
                    // getInt returns 0 when "widget_id" is absent, so such a broadcast matches
                    // only a row whose widget id is 0. The same default applies to "city_order"
                    // and "city_index".
                    int widget = args.getInt("widget_id");
                    Cursor cursor = ClockUtil.widgetDbCursor(context);
                    // Scans every row of the widget table. Each row whose widget id column equals
                    // the requested id calls updateWidgetCity, so duplicate rows for one id would
                    // apply the change more than once. An empty or null cursor skips the scan.
                    if ((cursor!=null && cursor.getCount()!=0)) {
                        cursor.moveToFirst();
                        do {
                            boolean isMe = cursor.getInt(ClockDb.DB_IDX_WIDGET_ID)==widget;
                            if (isMe) {
                                int order = args.getInt("city_order");
                                int city = args.getInt("city_index");
                                updateWidgetCity(context, widget, order, city);
                            }
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed whenever it is non-null, including when it was empty.
                    if (cursor!=null)
                        cursor.close();
                }
            } else {
                // Colour-change broadcasts are handled here and then still passed to
                // super.onReceive, like every other unmatched action. That call is how the
                // standard update, delete, enable and disable broadcasts reach the overridden
                // callbacks.
                if (action.equals(MyWidgetManager.ACTION_MYWIDGET_UPDATE)) {
                    performOnReceive(context, intent);
                }
                super.onReceive(context, intent);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops each deleted id's row. If the id is later reused, updateWidget finds no config and
        // starts it from the defaults.
        int N = appWidgetIds.length;
        for(int i=0 ; i<N ; i++) {
            ClockUtil.widgetDbDelete(context, appWidgetIds[i]);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, ClockService.class));
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Log.d("");
        // After a resize or other option change, reapplies the widget's whole stored colour set as
        // a partial update. A null intent is passed because there is no colour request. If no
        // values are found, nothing is redrawn.
        MyWidgetManager.WidgetColor values = MyWidgetManager.getWidgetValues(context, appWidgetId, null);
        if (values!=null) {
            requestUpdateWidget_AllTargetColor(context, appWidgetId, values.getBg1(), values.getText1(), values.getText2(), values.getOutline1(), values.getText1_date());
        }
    }

    /**
     * Because applyAll is false and isThisWidget is true, updateWidgetTheme takes its
     * single-widget branch and touches only this id.
     */
    private void initialReceiveUpdate(Context context, int widgetId) {
        Log.d("widgetId = "+widgetId);
        //처음 읽혔을 경우는 전체 color를 적용하도록 하기 위해서 target 3(전체)으로 설정
        int update_target = MyWidgetManager.CHANGE_ALL;
        updateWidgetTheme(context, widgetId, true, false, update_target, null);
    }

    /**
     * Reads the "widget_id", "applyall" and "update_target" extras and checks whether widget_id is
     * a live instance of this provider. The theme is applied only if the id is valid and is either
     * live or applyall is set. Example: id 42, not live, applyall true, gives isThisWidget false,
     * so every live widget is recoloured.
     */
    private void performOnReceive(Context context, Intent intent) {
        Log.d("intent = "+intent);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ComponentName cm = new ComponentName("com.almero.app.widgetworld", "com.almero.app.widgetworld.ClockProvider");
        int[] ids = awm.getAppWidgetIds(cm);

        int widgetId = intent.getIntExtra("widget_id", ClockConst.INVALID_VALUE);
        boolean isApplyAll = intent.getBooleanExtra("applyall", false);
        boolean isThisWidget = false;

        for (int i =0 ; i<ids.length ; i++) {
            if (ids[i] == widgetId) {
                isThisWidget = true;
                break;
            }
        }

        if (widgetId!=ClockConst.INVALID_VALUE && (isThisWidget || isApplyAll)) {
            int update_target = intent.getIntExtra("update_target", ClockConst.INVALID_VALUE);
            updateWidgetTheme(context, widgetId, isThisWidget, isApplyAll, update_target, intent);
        }
    }

    /**
     * Pushes all four colour groups (border background, city and clock text, date text, outline)
     * to one widget, whatever the requested target.
     */
    private void requestUpdateWidget_AllTargetColor(Context context,int id, int bg1_color, int text1_color, int text2_color, int outline1_color, int text1_date_color) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        Log.d("widgetId = "+id);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.clock_style_layout);
        rv.setInt(R.id.clock_style_1_layout_border_img, "setBackgroundColor", bg1_color);  //bg1

        rv.setTextColor(R.id.clock_style_1_city_1, text1_color);              //text1
        rv.setTextColor(R.id.clock_style_1_city_2, text1_color);              //text1
        rv.setTextColor(R.id.clock_style_1_city_day_1, text1_date_color);     //text1_date

        rv.setTextColor(R.id.clock_style_1_city_day_2, text1_date_color);     //text1_date

        rv.setTextColor(R.id.style_1_clock_ampm_1, text1_color);              //text1
        rv.setTextColor(R.id.style_1_clock_ampm_2, text1_color);              //text1

        rv.setTextColor(R.id.style_1_clock_hour, text1_color);                  //text1
        rv.setTextColor(R.id.style_1_clock_hour_2, text1_color);                //text1

        rv.setTextColor(R.id.style_1_clock_minute, text1_color);              //text1
        rv.setTextColor(R.id.style_1_clock_minute_2, text1_color);          //text1

        rv.setInt(R.id.outline_top, "setBackgroundColor", outline1_color);
        rv.setInt(R.id.outline_bottom, "setBackgroundColor", outline1_color);
        rv.setInt(R.id.outline_left, "setBackgroundColor", outline1_color);
        rv.setInt(R.id.outline_right, "setBackgroundColor", outline1_color);        //outline1

        Log.d("updateWidgetTheme :: updateAppWidget");
        Log.d("requestUpdateWidget_AllTargetColor :: bg1_color = "+bg1_color);

        // A partial update merges these setters into the widget's current views. A full
        // updateAppWidget with this RemoteViews would replace the layout and lose the clock text
        // that ClockStyle filled in.
        awm.partiallyUpdateAppWidget(id, rv);
    }

    private void updateWidgetTheme(Context context , int id, boolean isThisWidget, boolean applyAll, int update_target, Intent intent) {
        Log.d("updateWidgetTheme :: applyAll = "+applyAll);
        // With applyAll set, update_target is ignored and every other widget gets its full colour
        // set. If isThisWidget is false, the exclusion test below is true for every id, so no
        // widget is skipped.
        if (applyAll) {
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            ComponentName cm = new ComponentName("com.almero.app.widgetworld", "com.almero.app.widgetworld.ClockProvider");
            int[] ids = awm.getAppWidgetIds(cm);
            for (int i =0 ; i<ids.length ; i++) {
                Log.d("updateWidgetTheme :: ids[i] = "+ids[i]);
                // 요청한 위젯 자신은 제외하고 나머지 위젯에 적용
                if (!isThisWidget || ids[i] != id) {
                    MyWidgetManager.WidgetColor values = MyWidgetManager.getWidgetValues(context, ids[i],intent);
                    if (values!=null) {
                        requestUpdateWidget_AllTargetColor(context, ids[i], values.getBg1(), values.getText1(), values.getText2(), values.getOutline1(), values.getText1_date());
                    }
                }
            }
        } else {
            // The single-widget branch: update_target picks one group, or CHANGE_ALL for all of
            // them. Any other value, such as INVALID_VALUE from a missing extra, leaves rv without
            // setters, but the partial update is still sent.
            MyWidgetManager.WidgetColor values = MyWidgetManager.getWidgetValues(context, id, intent);
            if (values!=null) {
                AppWidgetManager awm = AppWidgetManager.getInstance(context);
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.clock_style_layout);

                // The background is the border image, for target 0 as for target 3.
                if (update_target == MyWidgetManager.CHANGE_BG) {
                    rv.setInt(R.id.clock_style_1_layout_border_img, "setBackgroundColor", values.getBg1());
                } else if (update_target == MyWidgetManager.CHANGE_TEXT) {
                    rv.setTextColor(R.id.clock_style_1_city_1, values.getText1());
                    rv.setTextColor(R.id.clock_style_1_city_2, values.getText1());

                    rv.setTextColor(R.id.clock_style_1_city_day_1, values.getText1_date());
                    rv.setTextColor(R.id.clock_style_1_city_day_2, values.getText1_date());

                    rv.setTextColor(R.id.style_1_clock_ampm_1, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_ampm_2, values.getText1());

                    rv.setTextColor(R.id.style_1_clock_hour, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_hour_2, values.getText1());

                    rv.setTextColor(R.id.style_1_clock_minute, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_minute_2, values.getText1());
                } else if (update_target == MyWidgetManager.CHANGE_OUTLINE) {
                    rv.setInt(R.id.outline_top, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_bottom, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_left, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_right, "setBackgroundColor", values.getOutline1());
                } else if (update_target == MyWidgetManager.CHANGE_ALL) {
                    rv.setInt(R.id.clock_style_1_layout_border_img, "setBackgroundColor", values.getBg1());
                    rv.setTextColor(R.id.clock_style_1_city_1, values.getText1());
                    rv.setTextColor(R.id.clock_style_1_city_2, values.getText1());

                    rv.setTextColor(R.id.clock_style_1_city_day_1, values.getText1_date());
                    rv.setTextColor(R.id.clock_style_1_city_day_2, values.getText1_date());

                    rv.setTextColor(R.id.style_1_clock_ampm_1, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_ampm_2, values.getText1());

                    rv.setTextColor(R.id.style_1_clock_hour, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_hour_2, values.getText1());

                    rv.setTextColor(R.id.style_1_clock_minute, values.getText1());
                    rv.setTextColor(R.id.style_1_clock_minute_2, values.getText1());

                    rv.setInt(R.id.outline_top, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_bottom, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_left, "setBackgroundColor", values.getOutline1());
                    rv.setInt(R.id.outline_right, "setBackgroundColor", values.getOutline1());
                }
                Log.d("updateWidgetTheme :: updateAppWidget");
                Log.d("updateWidgetTheme :: bg1_color = "+values.getBg1());

                awm.partiallyUpdateAppWidget(id, rv);
            }
        }
    }

    /**
     * Only CLOCK_STYLE_1 is drawn; any other style value updates nothing. partial chooses between
     * merging into the current views and replacing the whole layout. The ClockStyle is released
     * right after its views are handed to the manager.
     */
    private static void getWidgetView(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ClockConfig config, boolean visibility, boolean partial) {
        switch (config.mAppWidgetStyle) {
        case ClockConst.CLOCK_STYLE_1:
            ClockStyle clock = new ClockStyle(context);
            RemoteViews views = clock.getView(context, config, visibility, appWidgetId);
            Log.d("getWidgetView :: updateAppWidget :: partial = "+partial);

            if (partial) {
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            } else
                appWidgetManager.updateAppWidget(appWidgetId, views);

            clock.release();
            break;
        default:
            break;
        }
    }

    /**
     * When the widget has no stored config, any row for the id is cleared, then a row with the
     * default style and two default cities is inserted and read back. This keeps rendering working
     * for new widgets. The config is released after drawing.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean visibility, boolean partial) {
        ClockConfig config = ClockUtil.getClockConfig(context, appWidgetId);
        if (config==null) {
            Log.d("updateWidget :: appWidgetId = "+appWidgetId);
            ClockUtil.widgetDbDelete(context, appWidgetId);
            ContentValues values = new ContentValues();
            values.put("widget_id", appWidgetId);
            values.put("widget_style", ClockConst.CLOCK_DEFAULT_STYLE);
            values.put("city_1_index", ClockConst.CLOCK_DEFAULT_CITY_1);
            values.put("city_2_index", ClockConst.CLOCK_DEFAULT_CITY_2);
            ClockUtil.widgetDbInsert(context, values);
            config = ClockUtil.getClockConfig(context, appWidgetId);
        }
        getWidgetView(context, appWidgetManager, appWidgetId, config, visibility, partial);
        config.release();
    }

    /**
     * Convenience overload that fetches the AppWidgetManager itself.
     */
    public static void updateWidget(Context context, int appWidgetId, boolean visibility, boolean partial) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        updateWidget(context, appWidgetManager, appWidgetId, visibility, partial);
    }

    /**
     * order selects which slot takes the new city; any order other than the two slot constants
     * returns without writing. Example: CLOCK_CITY_2 with city 7 sets mCity2Index to 7, and the
     * row is rewritten with both indices, slot one unchanged. The widget is then redrawn as a
     * partial update. With no config, the row is only deleted and nothing is drawn.
     */
    private void updateWidgetCity(Context context, int appWidgetId, int order, int city) {
        //DB를 먼저 업데이트하기 위함........ 변경된 곳에 대한 처리를 먼저하기 위해서
        ClockConfig config = ClockUtil.getClockConfig(context, appWidgetId);
        if (config==null) {
            ClockUtil.widgetDbDelete(context, appWidgetId);
        } else {
            if (order == ClockConst.CLOCK_CITY_1) config.mCity1Index = city;
            else if (order == ClockConst.CLOCK_CITY_2) config.mCity2Index = city;
            else
                return;
            Log.d("updateWidgetCity :: appWidgetId = "+appWidgetId);

            ContentValues values = new ContentValues();
            values.put("widget_id", config.mAppWidgetId);
            values.put("widget_style", config.mAppWidgetStyle);
            values.put("city_1_index", config.mCity1Index);
            values.put("city_2_index", config.mCity2Index);
            ClockUtil.widgetDbUpdate(context, config.mAppWidgetId, values);
            updateWidget(context, appWidgetId, true, true);
            config.release();
        }
    }
}
