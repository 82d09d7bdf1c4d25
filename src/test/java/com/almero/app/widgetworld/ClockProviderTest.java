/*
 * Drives the widget provider the way the system, the launcher and the world-clock app would under
 * Robolectric. Each test binds widget ids to the provider, sends broadcasts and idles the main
 * looper. It then reads the drawn view back from the shadow AppWidgetManager, and the rows stored
 * through the content resolver. Time checks rebuild the expected text with DateFormat and the
 * test's own zone arithmetic. Colour checks compare drawn backgrounds and text colours with
 * stored, preview or default values.
 */
package com.almero.app.widgetworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import apps.AppTableProvider;
import apps.DeskClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClockProviderTest {
    /**
     * place binds ids to this component, and sendToProvider addresses provider callbacks to it.
     */
    static final ComponentName PROVIDER = new ComponentName(ClockConst.CLOCK_PACKAGE_NAME, ClockProvider.class.getName());
    Application app;
    AppWidgetManager awm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
        // Every test gets one provider for the city table and one for the colour table; addCity
        // and storeColours write into these.
        Robolectric.buildContentProvider(AppTableProvider.class).create(ClockConst.CITY_DB_AUTHORITY);
        Robolectric.buildContentProvider(AppTableProvider.class).create(MyWidgetManager.CONTENT_URI.getAuthority());
    }

    /** City table positions, as the world-clock app sends them. */
    static final int SEOUL = 257, LONDON = 323;
    /**
     * HALF_ALPHA_TEXT is TEXT with its alpha halved from 0xCC (204) to 0x66 (102). This is the
     * date colour the tests expect whenever TEXT is the text colour.
     */
    static final int BG = 0xFF112233, TEXT = 0xCC445566, HALF_ALPHA_TEXT = 0x66445566, OUTLINE = 0xFF778899;

    void addCity(int cityIndex) {
        ContentValues city = new ContentValues();
        city.put(ClockConst.CITY_DB_TAG_CITY_INDEX, cityIndex);
        city.put(ClockConst.CITY_DB_TAG_CITY_DST, 0);
        app.getContentResolver().insert(ClockConst.CITY_DB_CONTENT_URI, city);
    }

    /**
     * The extra names are written out literally, so the tests also pin the keys the world-clock
     * app sends. Order 0 is the first half and order 1 the second.
     */
    void pickCity(int widgetId, int order, int cityIndex) {
        send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_CITY).putExtra("widget_id", widgetId)
                .putExtra("city_order", order).putExtra("city_index", cityIndex));
    }

    /**
     * Needs a stored row for the id; with none, moveToFirst returns false and reading the columns
     * fails.
     */
    int[] storedCities(int widgetId) {
        try (Cursor row = app.getContentResolver().query(ClockDb.DB_CONTENT_URI, null, "widget_id=" + widgetId, null, null)) {
            row.moveToFirst();
            return new int[] {row.getInt(ClockDb.DB_IDX_CITY_1_INDEX), row.getInt(ClockDb.DB_IDX_CITY_2_INDEX)};
        }
    }

    /**
     * The outline width is stored as 2, and getWidgetValues later reads that value back.
     */
    void storeColours(int widgetId) {
        ContentValues row = new ContentValues();
        row.put(MyWidgetManager.ID, widgetId);
        row.put(MyWidgetManager.BG1_COLOR, BG);
        row.put(MyWidgetManager.TEXT1_COLOR, TEXT);
        row.put(MyWidgetManager.TEXT2_COLOR, TEXT);
        row.put(MyWidgetManager.OUTLINE1_COLOR, OUTLINE);
        row.put(MyWidgetManager.OUTLINE_WIDTH, 2);
        app.getContentResolver().insert(MyWidgetManager.CONTENT_URI, row);
    }

    void sendTheme(int widgetId, int target) {
        send(new Intent(MyWidgetManager.ACTION_MYWIDGET_UPDATE).putExtra("widget_id", widgetId).putExtra("update_target", target));
    }

    /** Clicks a half of the shown widget and returns the activity intent that the click starts. */
    Intent tap(View widget, int half) {
        widget.findViewById(half).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        // idle() runs only tasks that are already due. The redraw that ClockService posts
        // HANDLE_DELAY_TIME ahead therefore waits until a test advances the clock itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends an intent addressed to the receiver, as the system does for the widget callbacks. */
    void sendToProvider(Intent intent) {
        send(intent.setComponent(PROVIDER));
    }

    View place(int id) {
        shadowOf(awm).bindAppWidgetId(id, PROVIDER);
        // Unlike sendToProvider, this update carries no component, yet the placed view is still
        // drawn by the time getViewFor is called.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return shadowOf(awm).getViewFor(id);
    }

    static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * For each half, the am/pm, hour, minute and date ids, in the order the patterns below print
     * them.
     */
    static final int[][] HALVES = {
            {R.id.style_1_clock_ampm_1, R.id.style_1_clock_hour, R.id.style_1_clock_minute, R.id.clock_style_1_city_day_1},
            {R.id.style_1_clock_ampm_2, R.id.style_1_clock_hour_2, R.id.style_1_clock_minute_2, R.id.clock_style_1_city_day_2}};
    /**
     * The patterns match those four texts run together: "a" for am/pm, "h:mm" or "HH:mm" for hour
     * and minute with the colon belonging to the hour text, then the date.
     */
    static final String H12 = "ah:mmEEE, MMM d";
    static final String H24 = "HH:mmEEE, MMM d";

    /** A half's am/pm, hour, minute and date show the zone's wall clock at one of two instants. */
    static void assertShowsCityTime(View widget, int half, String zone, String pattern, long before) {
        // Either instant is accepted, because the minute can roll over between drawing and
        // checking.
        String shown = "";
        for (int id : HALVES[half])
            shown += text(widget, id);
        assertTrue(shown, shown.equals(cityTime(zone, pattern, before))
                || shown.equals(cityTime(zone, pattern, System.currentTimeMillis())));
    }

    static String cityTime(String zone, String pattern, long at) {
        // Formatting in the default zone at an instant moved by the offset difference gives the
        // zone's wall clock. For example, with the default zone at UTC, Asia/Seoul's +9 h gives a
        // shift of 32400000 ms.
        long shift = TimeZone.getTimeZone(zone).getOffset(at) - TimeZone.getDefault().getOffset(at);
        return DateFormat.format(pattern, at + shift).toString();
    }

    static void assertShowsDeviceTime(View widget, long before) {
        // Device time is always checked in the first half, in 12-hour form.
        assertShowsCityTime(widget, 0, TimeZone.getDefault().getID(), H12, before);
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

        // Placing alone stores the default row: style 0 with cities 405 and 406.
        ClockConfig config = ClockUtil.getClockConfig(app, 7);
        assertEquals(0, config.mAppWidgetStyle);
        assertEquals(405, config.mCity1Index);
        assertEquals(406, config.mCity2Index);
        config.release();

        assertEquals("LOCAL TIME", text(widget, R.id.clock_style_1_city_1));
        // With no city chosen, the second half shows the placeholder "00:" "00" and "Select city".
        assertEquals("00:", text(widget, R.id.style_1_clock_hour_2));
        assertEquals("00", text(widget, R.id.style_1_clock_minute_2));
        assertEquals("Select city", text(widget, R.id.clock_style_1_city_2));

        assertEquals(MyWidgetManager.DEFAULT_BG1_COLOR, background(widget, R.id.clock_style_1_layout_border_img));
        assertEquals(MyWidgetManager.DEFAULT_TEXT1_COLOR, textColor(widget, R.id.style_1_clock_hour));
        assertEquals(MyWidgetManager.DEFAULT_OUTLINE1_COLOR, background(widget, R.id.outline_left));
        // Placing also records a start of ClockService, though nothing creates it in this test.
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRunningServiceRedrawsTheTimeOnEachMinuteTick() {
        View widget = place(8);
        // Creating the service registers its time receiver; the service is not destroyed within
        // this test.
        Robolectric.buildService(ClockService.class).create();
        TextView minute = widget.findViewById(R.id.style_1_clock_minute);
        minute.setText("--");

        // The tick only queues the delayed redraw, so the minute keeps "--" until the looper is
        // advanced by HANDLE_DELAY_TIME.
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals("--", minute.getText().toString());
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClockConst.HANDLE_DELAY_TIME));
        assertShowsDeviceTime(widget, before);
    }

    @Test
    public void updateAllUnlockAndUpdateIdsRedrawTheirWidgets() {
        View first = place(9);
        View second = place(10);
        TextView firstMinute = first.findViewById(R.id.style_1_clock_minute);
        TextView secondMinute = second.findViewById(R.id.style_1_clock_minute);

        firstMinute.setText("--");
        send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_ALL));
        // No service is created here, so these redraws complete within the plain idle() that send
        // performs.
        assertNotEquals("--", firstMinute.getText().toString());

        firstMinute.setText("--");
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertNotEquals("--", firstMinute.getText().toString());

        firstMinute.setText("--");
        secondMinute.setText("--");
        // Only id 10 is listed, so only the second widget redraws and the first keeps "--".
        send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_IDS).putExtra("appWidgetIds", new int[] {10}));
        assertEquals("--", firstMinute.getText().toString());
        assertNotEquals("--", secondMinute.getText().toString());
    }

    @Test
    public void pickingACityShowsItsTimeAndNameInThatSlot() {
        View widget = place(12);
        // The city goes into the city table before it is picked; the fallback test below shows a
        // city missing from the table.
        addCity(SEOUL);
        long before = System.currentTimeMillis();
        // Order 1 puts Seoul in the second half: the name is shown upper-case and the row stores
        // it in the city 2 column.
        pickCity(12, 1, SEOUL);

        assertEquals("SEOUL", text(widget, R.id.clock_style_1_city_2));
        assertShowsCityTime(widget, 1, "Asia/Seoul", H12, before);
        assertEquals(SEOUL, storedCities(12)[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCityWithOnlyAGmtOffsetShowsThatOffsetsTimeInBothSlots() throws Exception {
        ClockStyle style = new ClockStyle(app);
        // The city table is private, so reflection swaps this Seoul entry's "tz" value for a "gmt"
        // value of "+:5:30".
        Field table = ClockStyle.class.getDeclaredField("mCityTable");
        table.setAccessible(true);
        Map<String, String> city = ((List<Map<String, String>>) table.get(style)).get(SEOUL);
        city.remove("tz");
        city.put("gmt", "+:5:30");
        ClockConfig config = new ClockConfig();
        config.mCity1Index = SEOUL;
        config.mCity2Index = SEOUL;
        long before = System.currentTimeMillis();
        // getView returns remote views, which apply inflates into an ordinary view without placing
        // a widget. Both halves hold the altered Seoul entry and are expected at GMT+05:30.
        View widget = style.getView(app, config, true, 13).apply(app, null);

        assertShowsCityTime(widget, 0, "GMT+05:30", H12, before);
        assertShowsCityTime(widget, 1, "GMT+05:30", H12, before);
    }

    @Test
    public void aThemeUpdateAppliesTheLaunchersStoredColours() {
        View widget = place(13);
        storeColours(13);
        // CHANGE_ALL recolours background, text, date and outline in one broadcast, as the checks
        // below show.
        sendTheme(13, MyWidgetManager.CHANGE_ALL);

        assertEquals(BG, background(widget, R.id.clock_style_1_layout_border_img));
        assertEquals(TEXT, textColor(widget, R.id.clock_style_1_city_2));
        assertEquals(HALF_ALPHA_TEXT, textColor(widget, R.id.clock_style_1_city_day_1));
        assertEquals(OUTLINE, background(widget, R.id.outline_bottom));
    }

    @Test
    public void resizingReappliesTheStoredColours() {
        View widget = place(14);
        storeColours(14);
        // An empty options bundle is enough for the stored colours to be applied again.
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 14).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));

        assertEquals(BG, background(widget, R.id.clock_style_1_layout_border_img));
        assertEquals(TEXT, textColor(widget, R.id.style_1_clock_minute_2));
        assertEquals(OUTLINE, background(widget, R.id.outline_top));
    }

    @Test
    public void tappingAHalfForwardsItsWidgetAndSlotToTheDeskClock() {
        DeskClock.install(app);
        // clock_style_1_clock_setLcation is the second half's view, so the data reads widget 15,
        // slot 1, then ClockOnly.
        Intent tapped = tap(place(15), R.id.clock_style_1_clock_setLcation);
        assertEquals(DisabledApp_NotiDialogActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("15:1:ClockOnly", tapped.getDataString());

        // With the app enabled, the activity forwards the same data to CITY_CLASS_NAME_MAIN and is
        // already finishing once setup returns.
        Activity activity = Robolectric.buildActivity(DisabledApp_NotiDialogActivity.class, tapped).setup().get();
        Intent forwarded = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(ClockConst.CITY_PACKAGE_NAME, ClockConst.CITY_CLASS_NAME_MAIN), forwarded.getComponent());
        assertEquals("15:1:ClockOnly", forwarded.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingWidgetsDropsTheirRowsAndTheLastOneStopsTheService() {
        place(16);
        place(17);
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 16));
        // The deleted widget's row is gone, while widget 17 keeps its row and its default second
        // city.
        assertEquals(null, ClockUtil.getClockConfig(app, 16));
        assertEquals(406, storedCities(17)[1]);

        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 17));
        // DISABLED follows the last DELETED, as the system sends it, and ClockService then shows
        // up as stopped.
        sendToProvider(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(null, ClockUtil.getClockConfig(app, 17));
        assertEquals(ClockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aCityMissingFromTheWorldClockListFallsBackToThePlaceholder() {
        // London is in the city table and Seoul is not. So only slot 2 falls back to the 406
        // placeholder, and that fallback is also written to the stored row.
        addCity(LONDON);
        ContentValues row = new ContentValues();
        row.put(ClockDb.DB_TAG_WIDGET_ID, 30);
        row.put(ClockDb.DB_TAG_CITY_1_INDEX, LONDON);
        row.put(ClockDb.DB_TAG_CITY_2_INDEX, SEOUL);
        ClockUtil.widgetDbInsert(app, row);

        ClockConfig config = ClockUtil.getClockConfig(app, 30);
        assertEquals(LONDON, config.mCity1Index);
        assertEquals(406, config.mCity2Index);
        config.release();
        assertArrayEquals(new int[] {LONDON, 406}, storedCities(30));
    }

    @Test
    public void widgetColoursComeFromThePreviewTheStoredRowOrTheDefaults() {
        // Preview extras take precedence over the stored row, including an outline width of 3. The
        // date colour is still derived from text1.
        Intent preview = new Intent().putExtra("is_preview", true).putExtra("bg1", BG).putExtra("text1", TEXT)
                .putExtra("text2", TEXT).putExtra("outline_color", OUTLINE).putExtra("outline_width", 3);
        MyWidgetManager.WidgetColor colours = MyWidgetManager.getWidgetValues(app, 31, preview);
        assertArrayEquals(new int[] {BG, TEXT, HALF_ALPHA_TEXT, OUTLINE, 3}, colourArray(colours));

        storeColours(31);
        // Without an intent the stored row is used, including its width of 2.
        colours = MyWidgetManager.getWidgetValues(app, 31, null);
        assertArrayEquals(new int[] {BG, TEXT, HALF_ALPHA_TEXT, OUTLINE, 2}, colourArray(colours));

        // Widget 32 has no row, so the defaults come back with an outline width of 1.
        colours = MyWidgetManager.getWidgetValues(app, 32, null);
        assertArrayEquals(new int[] {MyWidgetManager.DEFAULT_BG1_COLOR, MyWidgetManager.DEFAULT_TEXT1_COLOR,
                MyWidgetManager.DEFAULT_TEXT1_DATE_COLOR, MyWidgetManager.DEFAULT_OUTLINE1_COLOR, 1}, colourArray(colours));
    }

    static int[] colourArray(MyWidgetManager.WidgetColor c) {
        return new int[] {c.getBg1(), c.getText1(), c.getText1_date(), c.getOutline1(), c.getOutlineWidth()};
    }

    /** Background, hour text, date text and outline as shown. */
    static int[] shownColours(View widget) {
        // Reads the second date and the right outline, so a target that missed those views would
        // show up here.
        return new int[] {background(widget, R.id.clock_style_1_layout_border_img), textColor(widget, R.id.style_1_clock_hour),
                textColor(widget, R.id.clock_style_1_city_day_2), background(widget, R.id.outline_right)};
    }

    @Test
    public void eachThemeTargetRecoloursOnlyItsGroupAndApplyAllSkipsTheRequester() {
        int defaultBg = MyWidgetManager.DEFAULT_BG1_COLOR, white = MyWidgetManager.DEFAULT_TEXT1_COLOR;
        int defaultOutline = MyWidgetManager.DEFAULT_OUTLINE1_COLOR;
        View widget = place(33);
        View other = place(34);
        storeColours(33);
        storeColours(34);

        // Each target changes only its own group. After CHANGE_BG the text and outline are still
        // the defaults, and the later targets add one group at a time.
        sendTheme(33, MyWidgetManager.CHANGE_BG);
        assertArrayEquals(new int[] {BG, white, white, defaultOutline}, shownColours(widget));
        sendTheme(33, MyWidgetManager.CHANGE_TEXT);
        assertArrayEquals(new int[] {BG, TEXT, HALF_ALPHA_TEXT, defaultOutline}, shownColours(widget));
        sendTheme(33, MyWidgetManager.CHANGE_OUTLINE);
        assertArrayEquals(new int[] {BG, TEXT, HALF_ALPHA_TEXT, OUTLINE}, shownColours(widget));

        // Widget 35 has stored colours but is not placed. Its CHANGE_ALL leaves the placed widget
        // 34 at the defaults, even though 34 has stored colours too.
        storeColours(35);
        sendTheme(35, MyWidgetManager.CHANGE_ALL);
        assertArrayEquals(new int[] {defaultBg, white, white, defaultOutline}, shownColours(other));

        widget = place(36);
        // With target 3, applyall and a preview bg1, the other placed widget takes the preview
        // background while the requesting widget 36 keeps the default.
        send(new Intent(MyWidgetManager.ACTION_MYWIDGET_UPDATE).putExtra("widget_id", 36).putExtra("update_target", 3)
                .putExtra("applyall", true).putExtra("is_preview", true).putExtra("bg1", 0xFF000001));
        assertEquals(defaultBg, background(widget, R.id.clock_style_1_layout_border_img));
        assertEquals(0xFF000001, background(other, R.id.clock_style_1_layout_border_img));
    }

    @Test
    public void aCityIsShownAtItsZonesTimeIn24HourModeToo() {
        TimeZone device = TimeZone.getDefault();
        // Tokyo as the device zone keeps device time and London time apart. The default zone is
        // JVM-wide, so the finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // A TIME_12_24 setting of "24" makes the widget draw with the H24 pattern.
            Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
            View widget = place(37);
            addCity(LONDON);
            long before = System.currentTimeMillis();
            pickCity(37, 0, LONDON);
            assertShowsCityTime(widget, 0, "Europe/London", H24, before);
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void tappingWithTheDeskClockDisabledShowsADialogThatEndsTheActivity() {
        DeskClock.install(app);
        // Disabling CITY_PACKAGE_NAME leaves the tap's intent unchanged; only the tapped
        // activity's behaviour differs.
        app.getPackageManager().setApplicationEnabledSetting(ClockConst.CITY_PACKAGE_NAME, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Intent tapped = tap(place(38), R.id.clock_style_1_clock_current);
        assertEquals("38:0:ClockOnly", tapped.getDataString());

        Activity activity = Robolectric.buildActivity(DisabledApp_NotiDialogActivity.class, tapped).setup().get();
        // Nothing is forwarded. The dialog's title is DeskClock.LABEL, and its message appends
        // disabled_app_popup to that label.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DeskClock.LABEL, shadowOf(dialog).getTitle().toString());
        assertEquals(DeskClock.LABEL + app.getString(R.string.disabled_app_popup), shadowOf(dialog).getMessage().toString());
        // The activity stays open while the dialog is up, and finishes only after the looper has
        // processed the dismiss.
        assertFalse(activity.isFinishing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedUpdateAndCityRequestsChangeNothing() {
        View widget = place(39);
        TextView minute = widget.findViewById(R.id.style_1_clock_minute);
        minute.setText("--");
        // An update-ids broadcast with no id array, or with an empty one, redraws nothing.
        send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_IDS));
        send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_IDS).putExtra("appWidgetIds", new int[0]));
        assertEquals("--", minute.getText().toString());

        addCity(LONDON);
        // A city pick for an unplaced id creates no row. An order of 2, which is neither half,
        // leaves widget 39's cities and view unchanged.
        pickCity(40, 0, LONDON);
        assertEquals(null, ClockUtil.getClockConfig(app, 40));
        pickCity(39, 2, LONDON);
        assertArrayEquals(new int[] {405, 406}, storedCities(39));
        assertEquals("--", minute.getText().toString());
    }
}
