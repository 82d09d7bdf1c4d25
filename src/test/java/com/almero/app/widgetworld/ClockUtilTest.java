/*
 * Robolectric tests for ClockUtil's static helpers, which write their results into shared static
 * fields that the test joins into one string and checks against Android's DateFormat output for
 * the same instant. Other helpers take the city from the JVM default zone, the 12/24-hour setting
 * from Settings.System, and a position from the city content provider. The tests change the JVM
 * default zone, so it is captured when the class is built and put back after every test.
 */
package com.almero.app.widgetworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.Settings;
import android.text.format.DateFormat;

import apps.AppTableProvider;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockUtilTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before either test changes the default zone.
     */
    final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, the Seoul or GMT+3 default would carry over into later tests in the same
        // JVM.
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Uses the same field order and the same spaces as the pattern in assertTimeFields, so the two
     * strings compare one to one.
     */
    static String timeFields() {
        return ClockUtil.mHour24Int + ":" + ClockUtil.mMinuteInt + " " + ClockUtil.mWeekStr + " " + ClockUtil.mMonthStr
                + " " + ClockUtil.mDateStr + " " + ClockUtil.mAmPmStr;
    }

    /** The fields hold the device's wall clock moved by shiftMinutes, at one of two instants. */
    static void assertTimeFields(long shiftMinutes, long before) {
        String pattern = "H:m EEE MMM d a";
        String shown = timeFields();
        // Either instant may match, because the minute can roll over between the helper's call and
        // this format; H and m are unpadded, so a time shows as "9:5".
        assertTrue(shown, shown.equals(DateFormat.format(pattern, before + shiftMinutes * 60_000).toString())
                || shown.equals(DateFormat.format(pattern, System.currentTimeMillis() + shiftMinutes * 60_000).toString()));
    }

    @Test
    public void theTimeHelpersFillTheSharedFields() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        ClockUtil.getCurrentGMT();

        long before = System.currentTimeMillis();
        ClockUtil.getCurrentTime(app);
        assertTimeFields(0, before);

        before = System.currentTimeMillis();
        ClockUtil.getLocaleTime(app, "-:5:0", 0);
        // Seoul is UTC+9, so a zone given as "-:5:0" is 9 + 5 = 14 hours behind the device clock.
        assertTimeFields(-14 * 60, before);

        before = System.currentTimeMillis();
        ClockUtil.getLocaleTime(app, "+:5:30", 0);
        // "+:5:30" is 9:00 − 5:30 = 3 h 30 behind Seoul.
        assertTimeFields(-(3 * 60 + 30), before);

        ClockUtil.getEmptyTime(app);
        // The double space is the empty weekday between the time and "Jan".
        assertEquals("0:0  Jan 0 AM", timeFields());
        assertEquals("0", ClockUtil.mHour12Str);
        assertEquals("0", ClockUtil.mMinuteStr);
    }

    @Test
    public void theCityAndSettingHelpersReadTheirSources() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        assertEquals("Seoul", ClockUtil.getCurrentCity(app));
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+3"));
        // An Etc/GMT offset zone gives the automatic label rather than a city name.
        assertEquals(app.getString(R.string.automatic), ClockUtil.getCurrentCity(app));

        // Before anything writes TIME_12_24, the helper reports false; storing "24" makes it true.
        assertFalse(ClockUtil.getTIME_12_24(app));
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        assertTrue(ClockUtil.getTIME_12_24(app));

        // Registering under the city authority sends the inserts below and the reads by
        // cityDbPosition to the same table.
        Robolectric.buildContentProvider(AppTableProvider.class).create(ClockConst.CITY_DB_AUTHORITY);
        for (int city : new int[] {323, 257}) {
            ContentValues row = new ContentValues();
            row.put(ClockConst.CITY_DB_TAG_CITY_INDEX, city);
            app.getContentResolver().insert(ClockConst.CITY_DB_CONTENT_URI, row);
        }
        // The rows get _id 1 and 2 in insertion order; a value that matches no row gives -1.
        assertEquals(1, ClockUtil.cityDbPosition(app, 1));
        assertEquals(0, ClockUtil.cityDbPosition(app, 2));
        assertEquals(-1, ClockUtil.cityDbPosition(app, 3));
    }
}
