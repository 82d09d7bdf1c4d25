/*
 * Builds the RemoteViews for the two-city clock layout. For each slot it looks up the city in a
 * table loaded at construction, works out the instant to format, fills the am/pm, hour, minute,
 * city name and date fields, and then attaches click intents to the left and right clock areas.
 * The table lives from the constructor until release, so getView has to be called in between;
 * ClockProvider creates one instance per render, calls getView once and releases it. Slot values
 * select a fixed "00:00" placeholder, the device time, or the current instant shifted by the
 * city's offset from the device zone.
 */
package com.almero.app.widgetworld;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ClockStyle {
    /**
     * Rows keyed "name", "tz" and "gmt", indexed by the config's city indices. Set to null by
     * release.
     */
    private List<Map<String, String>> mCityTable;

    public ClockStyle(Context context) {
        Log.v("");
        mCityTable = ClockUtil.getCityTable(context);
    }

    public void release() {
        Log.v("");
        // After release the table is null, so getView can no longer be called on this instance.
        if (mCityTable!=null)
            mCityTable.clear();
        mCityTable = null;
    }

    public RemoteViews getView(Context context, ClockConfig config, boolean visibility, int appWidgetId) {
        Log.d("appWidgetId = "+appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_style_layout);

        ClockUtil.getCurrentGMT();
        int city_1_idx;
        int city_2_idx;

        city_1_idx = config.mCity1Index;
        // The city index is used directly as a list position. An index outside the table throws
        // IndexOutOfBoundsException before anything is drawn.
        String City_1_text = mCityTable.get(city_1_idx).get("name");

        Calendar mCalendar = Calendar.getInstance();

        //CITY 1
        {


            // The placeholder slot shows the table's name without upper-casing, a fixed "00:" and
            // "00", and no am/pm or date.
            if (city_1_idx == ClockConst.CLOCK_CITY_SET_LOCAL) //EMPTY___SHOW NO TIME
            {
                ClockUtil.getEmptyTime(context);

                String name = mCityTable.get(city_1_idx).get("name");
                
                views.setTextViewText(R.id.style_1_clock_ampm_1, "");
                views.setTextViewText(R.id.style_1_clock_hour, "00:");
                views.setTextViewText(R.id.style_1_clock_minute, "00");
                views.setTextViewText(R.id.clock_style_1_city_1, name);
                views.setTextViewText(R.id.clock_style_1_city_day_1, "");
            }
            else//NORMAL
            {
                long cityTime;

                if (city_1_idx == ClockConst.CLOCK_CITY_LOCAL)
                {
                    // The device's own zone needs no shift, because DateFormat formats in the
                    // default zone.
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    cityTime = mCalendar.getTimeInMillis();
                } else {
                    // A city with a "tz" id uses the zone database; without one, the "gmt" string
                    // is used. If both are null, the split throws NullPointerException.
                    String Timezone_city = mCityTable.get(city_1_idx).get("tz");

                    if (Timezone_city == null) {
                        String gmt = mCityTable.get(city_1_idx).get("gmt");
                        // Parts 0 and 1 are joined and part 2 follows a colon, so the value needs
                        // at least two colons. For example, parts "+", "05", "30" give
                        // "GMT+05:30". An id that TimeZone cannot parse resolves to plain GMT.
                        String[] str = gmt.split(":");
                        TimeZone tm = TimeZone.getTimeZone("GMT" + str[0] + str[1] + ":" + str[2]);
                        Calendar mCalendar_current = Calendar.getInstance(tm);
                        // Shifted by the offset minus the device offset, as for a "tz" city below.
                        mCalendar_current.add(Calendar.MILLISECOND, tm.getOffset(mCalendar_current.getTimeInMillis()) - TimeZone.getDefault().getOffset(mCalendar_current.getTimeInMillis()));
                        cityTime = mCalendar_current.getTimeInMillis();
                    }
                    else{
                        TimeZone city_1_zone = TimeZone.getTimeZone(Timezone_city);
                        // Shifts the instant by the city offset minus the device offset so that
                        // DateFormat, which uses the device zone, prints the city's wall clock.
                        // Example: device at UTC+1 (3,600,000 ms) and city at UTC+9 (32,400,000
                        // ms) give 28,800,000, so the displayed time is now plus 8 hours. Both
                        // offsets include daylight saving for this instant.
                        int offset_default = TimeZone.getDefault().getOffset(mCalendar.getTimeInMillis());
                        int offset_city = city_1_zone.getOffset(mCalendar.getTimeInMillis());
                        int gmt_offset = offset_city - offset_default;
                        int offset = Math.abs(gmt_offset);

                        // Subtracting the absolute value when gmt_offset is negative is the same
                        // as adding gmt_offset.
                        if (gmt_offset < 0) {
                            cityTime = mCalendar.getTimeInMillis() - offset;
                        } else {
                            cityTime = mCalendar.getTimeInMillis() + offset;
                        }

                        if (city_1_zone.useDaylightTime() && city_1_zone.inDaylightTime(mCalendar.getTime())) {
                            cityTime += (city_1_zone.getDSTSavings() / (3600 * 1000));
                        }
                    }
                }

                CharSequence   City1Time_hour;
                CharSequence   City1Time_ampm;

                // When this returns true, the 24-hour patterns are used for am/pm and hour. The
                // minute uses a single pattern in both modes.
                if (ClockUtil.getTIME_12_24(context)) {
                    City1Time_ampm = DateFormat.format(context.getString(R.string.widget_24_hours_format_ampm), cityTime);
                    City1Time_hour = DateFormat.format(context.getString(R.string.widget_24_hours_format_h), cityTime);
                } else {
                    City1Time_ampm = DateFormat.format(context.getString(R.string.widget_12_hours_format_ampm), cityTime);
                    City1Time_hour = DateFormat.format(context.getString(R.string.widget_12_hours_format_h), cityTime);
                }
                CharSequence City1Time_min = DateFormat.format(context.getString(R.string.widget_12_hours_format_no_ampm_m), cityTime);

                // The date is formatted from the same shifted instant, so it follows the city's
                // day rather than the device's.
                CharSequence city_days = DateFormat.format(context.getString(R.string.abbrev_wday_month_day), cityTime);
                views.setTextViewText(R.id.style_1_clock_ampm_1, City1Time_ampm);
                views.setTextViewText(R.id.style_1_clock_hour, City1Time_hour);
                views.setTextViewText(R.id.style_1_clock_minute, City1Time_min);
                views.setTextViewText(R.id.clock_style_1_city_1, City_1_text.toUpperCase());
                views.setTextViewText(R.id.clock_style_1_city_day_1, city_days);
            }
        }

        //CITY 2
        city_2_idx = config.mCity2Index;
        String City_2_text = mCityTable.get(city_2_idx).get("name");

        // A fresh calendar keeps slot one's setTimeInMillis from carrying over. Slot two follows
        // the same rules as slot one but writes the "_2" view ids.
        mCalendar = Calendar.getInstance();

        {
            if (city_2_idx == ClockConst.CLOCK_CITY_SET_LOCAL) //EMPTY___SHOW NO TIME
            {
                ClockUtil.getEmptyTime(context);
                String name = mCityTable.get(city_2_idx).get("name");

                views.setTextViewText(R.id.style_1_clock_ampm_2, "");
                views.setTextViewText(R.id.style_1_clock_hour_2, "00:");
                views.setTextViewText(R.id.style_1_clock_minute_2, "00");
                views.setTextViewText(R.id.clock_style_1_city_2, name);
                views.setTextViewText(R.id.clock_style_1_city_day_2, "");

            }
            else//NORMAL
            {
                long cityTime;

                if (city_2_idx == ClockConst.CLOCK_CITY_LOCAL)
                {
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    cityTime = mCalendar.getTimeInMillis();
                } else {
                    String Timezone_city = mCityTable.get(city_2_idx).get("tz");

                    if (Timezone_city == null) {
                        String gmt = mCityTable.get(city_2_idx).get("gmt");
                        String[] str = gmt.split(":");
                        TimeZone tm = TimeZone.getTimeZone("GMT" + str[0] + str[1] + ":" + str[2]);
                        Calendar mCalendar_current = Calendar.getInstance(tm);
                        mCalendar_current.add(Calendar.MILLISECOND, tm.getOffset(mCalendar_current.getTimeInMillis()) - TimeZone.getDefault().getOffset(mCalendar_current.getTimeInMillis()));
                        cityTime = mCalendar_current.getTimeInMillis();
                    }
                    else{
                        TimeZone city_2_zone = TimeZone.getTimeZone(Timezone_city);
                        int offset_default = TimeZone.getDefault().getOffset(mCalendar.getTimeInMillis());
                        int offset_city = city_2_zone.getOffset(mCalendar.getTimeInMillis());
                        int gmt_offset = offset_city - offset_default;
                        int offset = Math.abs(gmt_offset);

                        if (gmt_offset < 0) {
                            cityTime = mCalendar.getTimeInMillis() - offset;
                        } else {
                            cityTime = mCalendar.getTimeInMillis() + offset;
                        }

                        if (city_2_zone.useDaylightTime() && city_2_zone.inDaylightTime(mCalendar.getTime())) {
                            cityTime += (city_2_zone.getDSTSavings() / (3600 * 1000));
                        }
                    }
                }

                CharSequence   City2Time_hour;
                CharSequence   City2Time_ampm;
                if (ClockUtil.getTIME_12_24(context)) {
                    City2Time_ampm = DateFormat.format(context.getString(R.string.widget_24_hours_format_ampm), cityTime);
                    City2Time_hour = DateFormat.format(context.getString(R.string.widget_24_hours_format_h), cityTime);
                } else {
                    City2Time_ampm = DateFormat.format(context.getString(R.string.widget_12_hours_format_ampm), cityTime);
                    City2Time_hour = DateFormat.format(context.getString(R.string.widget_12_hours_format_h), cityTime);
                }
                CharSequence City2Time_min = DateFormat.format(context.getString(R.string.widget_12_hours_format_no_ampm_m), cityTime);
                CharSequence city_days = DateFormat.format(context.getString(R.string.abbrev_wday_month_day), cityTime);

                views.setTextViewText(R.id.style_1_clock_ampm_2, City2Time_ampm);
                views.setTextViewText(R.id.style_1_clock_hour_2, City2Time_hour);
                views.setTextViewText(R.id.style_1_clock_minute_2, City2Time_min);
                views.setTextViewText(R.id.clock_style_1_city_2, City_2_text.toUpperCase());
                views.setTextViewText(R.id.clock_style_1_city_day_2,  city_days);
            }
        }

        // 위젯 왼쪽 클릭. 현재시간 클리킹했을 경우
        gotoCity1Main(context, config, views);

        // 위젯 우측 클릭 (도시 위치 불러오기)
        gotoCity2Main(context, config, views);

        return views;
    }

    /**
     * A click on the left clock area opens DisabledApp_NotiDialogActivity with data
     * "<widgetId>:0:ClockOnly". Intent equality includes the data URI, so each widget and slot
     * gets its own PendingIntent even though all of them use request code 0.
     */
    private void gotoCity1Main(Context context, ClockConfig config, RemoteViews views) {
        Log.v("");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.almero.app.widgetworld", "com.almero.app.widgetworld.DisabledApp_NotiDialogActivity"));
        // CLEAR_TASK together with NEW_TASK clears any existing task of the activity before it
        // launches.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Uri data = Uri.parse(config.mAppWidgetId+":0:ClockOnly");
        intent.setData(data);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.clock_style_1_clock_current, pIntent);
    }
    
    /**
     * Same as the left-side click, but with slot 1 in the URI and bound to the right-hand area.
     */
    private void gotoCity2Main(Context context, ClockConfig config, RemoteViews views) {
    	Log.v("");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.almero.app.widgetworld", "com.almero.app.widgetworld.DisabledApp_NotiDialogActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Uri data = Uri.parse(config.mAppWidgetId+":1:ClockOnly");
        intent.setData(data);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.clock_style_1_clock_setLcation, pIntent);
    }
}
