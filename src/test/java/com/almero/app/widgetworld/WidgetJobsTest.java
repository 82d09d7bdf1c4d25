package com.almero.app.widgetworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import apps.AppTableProvider;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    static final ComponentName PROVIDER = new ComponentName(ClockConst.CLOCK_PACKAGE_NAME, ClockProvider.class.getName());
    Application app;
    AppWidgetManager awm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        Robolectric.buildContentProvider(AppTableProvider.class).create(ClockConst.CITY_DB_AUTHORITY);
        Robolectric.buildContentProvider(AppTableProvider.class).create("com.almero.app.provider.mywidget");
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    View place(int id) {
        shadowOf(awm).bindAppWidgetId(id, PROVIDER);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return shadowOf(awm).getViewFor(id);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The left half's am/pm, hour, minute and date, as drawn at one of the two instants. */
    static void assertShowsDeviceTime(View widget, long before) {
        String shown = text(widget, R.id.style_1_clock_ampm_1) + text(widget, R.id.style_1_clock_hour)
                + text(widget, R.id.style_1_clock_minute) + text(widget, R.id.clock_style_1_city_day_1);
        String pattern = "ah:mmEEE, MMM d";
        assertTrue(shown, shown.equals(DateFormat.format(pattern, before).toString())
                || shown.equals(DateFormat.format(pattern, System.currentTimeMillis()).toString()));
    }

    static int textColor(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    static int background(View widget, int id) {
        return ((ColorDrawable) widget.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void placingAWidgetStoresTheDefaultRowAndDrawsBothHalves() {
        long before = System.currentTimeMillis();
        View widget = place(7);
        assertShowsDeviceTime(widget, before);

        ClockConfig config = ClockUtil.getClockConfig(app, 7);
        assertEquals(0, config.mAppWidgetStyle);
        assertEquals(405, config.mCity1Index);
        assertEquals(406, config.mCity2Index);
        config.release();

        assertEquals("LOCAL TIME", text(widget, R.id.clock_style_1_city_1));
        assertEquals("00:", text(widget, R.id.style_1_clock_hour_2));
        assertEquals("00", text(widget, R.id.style_1_clock_minute_2));
        assertEquals("Select city", text(widget, R.id.clock_style_1_city_2));

        assertEquals(MyWidgetManager.DEFAULT_BG1_COLOR, background(widget, R.id.clock_style_1_layout_border_img));
        assertEquals(MyWidgetManager.DEFAULT_TEXT1_COLOR, textColor(widget, R.id.style_1_clock_hour));
        assertEquals(MyWidgetManager.DEFAULT_OUTLINE1_COLOR, background(widget, R.id.outline_left));
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRunningServiceRedrawsTheTimeOnEachMinuteTick() {
        View widget = place(8);
        Robolectric.buildService(ClockService.class).create();
        TextView minute = widget.findViewById(R.id.style_1_clock_minute);
        minute.setText("--");

        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals("--", minute.getText().toString());
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClockConst.HANDLE_DELAY_TIME));
        assertShowsDeviceTime(widget, before);
    }
}
