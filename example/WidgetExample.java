// The start: under Robolectric, it plays the launcher's, the world-clock app's and the system's
// part for the widget, one step at a time, and prints what the widget shows after each step.
//
// Steps come from the command line or, without arguments, from standard input; they are
// separated by ';' or new lines:
//   place ID | tick | unlock | update-all | update-ids [ID...] | city ID 0|1 CITY | drop-city CITY
//   colours ID BG TEXT1 TEXT2 OUTLINE WIDTH | theme ID TARGET [applyall]
//   preview ID TARGET BG TEXT1 TEXT2 OUTLINE WIDTH [applyall] | resize ID
//   tap ID 0|1 | disable-clock | enable-clock | dismiss | remove ID
// Colours are hex ARGB (FF336699); CITY is a position in res/xml/city_table.xml.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apps.AppTableProvider;
import apps.DeskClock;

import com.almero.app.widgetworld.ClockConst;
import com.almero.app.widgetworld.ClockProvider;
import com.almero.app.widgetworld.ClockService;
import com.almero.app.widgetworld.DisabledApp_NotiDialogActivity;
import com.almero.app.widgetworld.MyWidgetManager;
import com.almero.app.widgetworld.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WidgetExample {
    public static void main(String[] args) throws Exception {
        // The shell splits arguments on spaces, so joining them with one space rebuilds the step
        // text. For example, the arguments place, 1; and tick become "place 1; tick", which run()
        // later splits into two steps.
        String steps = args.length > 0 ? String.join(" ", args)
                : new BufferedReader(new InputStreamReader(System.in)).lines().collect(Collectors.joining("\n"));
        // Static fields don't reach Robolectric's sandbox; System properties do.
        System.setProperty("widget.steps", steps);
        // JUnitCore runs Session's single test under the Robolectric runner, which reads the steps
        // back from the property inside its sandbox.
        Result result = new JUnitCore().run(Session.class);
        // A step that throws, such as one with a word that is not a number, ends the whole
        // session. Its stack trace is printed here and the process exits with 1.
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * The simulated system addresses widget broadcasts to this component, and every placed id
         * is bound to it.
         */
        static final ComponentName PROVIDER = new ComponentName(ClockConst.CLOCK_PACKAGE_NAME, ClockProvider.class.getName());
        Application app;
        AppWidgetManager awm;
        /**
         * Ids currently on the simulated home screen. Insertion order fixes the order in which
         * widgets are printed, and placing an id twice keeps one entry.
         */
        final Set<Integer> placed = new LinkedHashSet<>();
        /**
         * Null while no ClockService is running. It is set and cleared only by
         * runServiceAsTheSystemWould and is reported after every step.
         */
        ServiceController<ClockService> service;
        /**
         * The activity built by the last tap step; dismiss reads it, so dismiss needs an earlier
         * tap.
         */
        Activity tapped;

        @Test
        public void run() {
            app = RuntimeEnvironment.getApplication();
            awm = AppWidgetManager.getInstance(app);
            // Both authorities get a provider before any step runs, because the city, drop-city
            // and colours steps write to them.
            Robolectric.buildContentProvider(AppTableProvider.class).create(ClockConst.CITY_DB_AUTHORITY);
            Robolectric.buildContentProvider(AppTableProvider.class).create(MyWidgetManager.CONTENT_URI.getAuthority());
            DeskClock.install(app);

            // Steps are split on ';' or a newline, then each step on runs of whitespace. A blank
            // step trims to an empty string whose split gives one empty word, so it is skipped
            // before being echoed.
            for (String step : System.getProperty("widget.steps", "").split("[;\n]")) {
                String[] w = step.trim().split("\\s+");
                if (w[0].isEmpty())
                    continue;
                System.out.println("> " + step.trim());
                perform(w);
                // Idling lets delayed work from the step finish. The service bookkeeping then
                // makes sure a service the step started is running before the widgets are printed.
                idle();
                runServiceAsTheSystemWould();
                for (int id : placed)
                    System.out.println(describe(id));
                System.out.println("service: " + (service != null ? "running" : "stopped"));
            }
        }

        void perform(String[] w) {
            switch (w[0]) {
            case "place":
                // Binding the id to PROVIDER in the shadow manager lets getViewFor return the view
                // that the explicit update below draws.
                shadowOf(awm).bindAppWidgetId(number(w[1]), PROVIDER);
                placed.add(number(w[1]));
                send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(PROVIDER)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {number(w[1])}));
                break;
            case "tick":
                send(new Intent(Intent.ACTION_TIME_TICK));
                break;
            case "unlock":
                send(new Intent(Intent.ACTION_USER_PRESENT));
                break;
            case "update-all":
                send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_ALL));
                break;
            case "update-ids":
                // With no ids after the word the array is empty, which the tests show redraws
                // nothing.
                int[] ids = new int[w.length - 1];
                for (int i = 1; i < w.length; i++)
                    ids[i - 1] = number(w[i]);
                send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_IDS).putExtra("appWidgetIds", ids));
                break;
            case "city":
                ContentValues city = new ContentValues();
                // The words are ID, ORDER and CITY. The city row goes in first with DST 0, then
                // the broadcast names the widget, the half (0 first, 1 second) and the city
                // position.
                city.put(ClockConst.CITY_DB_TAG_CITY_INDEX, number(w[3]));
                city.put(ClockConst.CITY_DB_TAG_CITY_DST, 0);
                app.getContentResolver().insert(ClockConst.CITY_DB_CONTENT_URI, city);
                send(new Intent(ClockConst.CLOCK_APPWIDGET_UPDATE_CITY).putExtra(ClockConst.CLOCK_EXTRA_WIDGET_ID, number(w[1]))
                        .putExtra(ClockConst.CLOCK_EXTRA_CITY_ORDER, number(w[2])).putExtra(ClockConst.CLOCK_EXTRA_CITY_INDEX, number(w[3])));
                break;
            case "drop-city":
                // Deletes every city row with that position. No broadcast follows, so this step
                // sends the widget nothing by itself.
                app.getContentResolver().delete(ClockConst.CITY_DB_CONTENT_URI, ClockConst.CITY_DB_TAG_CITY_INDEX + " = ?", new String[] {w[1]});
                break;
            case "colours":
                ContentValues row = new ContentValues();
                row.put(MyWidgetManager.ID, number(w[1]));
                row.put(MyWidgetManager.BG1_COLOR, colour(w[2]));
                row.put(MyWidgetManager.TEXT1_COLOR, colour(w[3]));
                row.put(MyWidgetManager.TEXT2_COLOR, colour(w[4]));
                row.put(MyWidgetManager.OUTLINE1_COLOR, colour(w[5]));
                row.put(MyWidgetManager.OUTLINE_WIDTH, number(w[6]));
                // Deleting the widget's row before inserting leaves exactly one colour row for the
                // id, so repeating the step keeps only the latest colours.
                app.getContentResolver().delete(MyWidgetManager.CONTENT_URI, MyWidgetManager.ID + " = ?", new String[] {w[1]});
                app.getContentResolver().insert(MyWidgetManager.CONTENT_URI, row);
                break;
            case "theme":
                // applyall is true only when the fourth word is exactly "applyall"; any other
                // fourth word, or none, sends false.
                send(theme(w).putExtra(MyWidgetManager.extra_applyall, w.length > 3 && w[3].equals("applyall")));
                break;
            case "preview":
                // A preview carries its colours in the intent. Words 3 to 7 are background, first
                // and second text colour, outline colour and outline width, and applyall is an
                // optional ninth word.
                send(theme(w).putExtra(MyWidgetManager.extra_ispreview, true)
                        .putExtra(MyWidgetManager.extra_bg1, colour(w[3])).putExtra(MyWidgetManager.extra_text1, colour(w[4]))
                        .putExtra(MyWidgetManager.extra_text2, colour(w[5])).putExtra(MyWidgetManager.extra_outline_color, colour(w[6]))
                        .putExtra(MyWidgetManager.extra_outline_width, number(w[7]))
                        .putExtra(MyWidgetManager.extra_applyall, w.length > 8 && w[8].equals("applyall")));
                break;
            case "resize":
                // The options bundle is empty; the tests show that this broadcast alone reapplies
                // the stored colours.
                send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(PROVIDER)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, number(w[1])).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle()));
                break;
            case "tap":
                // "0" clicks the first half's view; any other word clicks the second half's.
                shadowOf(awm).getViewFor(number(w[1]))
                        .findViewById(w[2].equals("0") ? R.id.clock_style_1_clock_current : R.id.clock_style_1_clock_setLcation).performClick();
                // The click's pending intent is recorded as a started activity. It is printed and
                // then used to launch DisabledApp_NotiDialogActivity through setup().
                Intent tap = shadowOf(app).getNextStartedActivity();
                System.out.println("tap: " + describe(tap));
                tapped = Robolectric.buildActivity(DisabledApp_NotiDialogActivity.class, tap).setup().get();
                Intent forwarded = shadowOf(tapped).getNextStartedActivity();
                // The forward is checked before the dialog; when neither exists, nothing more is
                // printed for this step.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (forwarded != null)
                    System.out.println("forwarded: " + describe(forwarded));
                else if (dialog != null)
                    System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                break;
            case "disable-clock":
            case "enable-clock":
                // Only the enabled state of CITY_PACKAGE_NAME changes, with flags 0; the effect
                // shows on the next tap.
                app.getPackageManager().setApplicationEnabledSetting(ClockConst.CITY_PACKAGE_NAME, w[0].startsWith("disable")
                        ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                break;
            case "dismiss":
                // Needs a dialog from an earlier tap. The idle lets the dismiss callbacks run
                // before the activity's finishing state is read.
                ShadowAlertDialog.getLatestAlertDialog().dismiss();
                idle();
                System.out.println("activity finished: " + tapped.isFinishing());
                break;
            case "remove":
                // The id leaves placed first, so it is no longer printed and the emptiness check
                // below already excludes it.
                placed.remove(number(w[1]));
                send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(PROVIDER)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, number(w[1])));
                // DISABLED follows only when the last placed widget goes, as the system sends it
                // after the provider's final instance is deleted.
                if (placed.isEmpty())
                    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(PROVIDER));
                break;
            default:
                System.out.println("unknown step: " + w[0]);
            }
        }

        /**
         * Shared start of the theme and preview intents: word 1 is the widget id and word 2 the
         * update target, both parsed as ints.
         */
        Intent theme(String[] w) {
            return new Intent(MyWidgetManager.ACTION_MYWIDGET_UPDATE).putExtra(MyWidgetManager.extra_id, number(w[1]))
                    .putExtra(MyWidgetManager.extra_update_target, number(w[2]));
        }

        /**
         * Every broadcast is followed by an idle, so the receivers, and any work they post within
         * HANDLE_DELAY_TIME, have run before the next statement.
         */
        void send(Intent intent) {
            app.sendBroadcast(intent);
            idle();
        }

        void idle() {
            // Advancing the main looper by HANDLE_DELAY_TIME, rather than only running tasks
            // already due, lets the redraw that ClockService posts with that delay run within the
            // same step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClockConst.HANDLE_DELAY_TIME));
        }

        /** The system creates the service that the app starts, and destroys the one it stops. */
        void runServiceAsTheSystemWould() {
            // Every recorded start is drained. Only a start while no service runs creates one and
            // later starts are discarded, so at most one controller exists.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; )
                if (service == null)
                    service = Robolectric.buildService(ClockService.class, start).create().startCommand(0, 1);
            for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; )
                if (service != null) {
                    // Destroying unregisters the service's time receiver, so later ticks no longer
                    // lead to redraws.
                    service.destroy();
                    service = null;
                }
        }

        /**
         * Each half prints am/pm, then hour and minute run together, then date and city. The hour
         * text carries the colon (a fresh second half reads "00:" and "00"), so no separator is
         * added.
         */
        String describe(int id) {
            View v = shadowOf(awm).getViewFor(id);
            // The colours come from the border background, the first hour's text, the first date's
            // text and the top outline, so a change to any single group is visible.
            return "widget " + id + ": [" + text(v, R.id.style_1_clock_ampm_1) + " " + text(v, R.id.style_1_clock_hour)
                    + text(v, R.id.style_1_clock_minute) + " | " + text(v, R.id.clock_style_1_city_day_1) + " | "
                    + text(v, R.id.clock_style_1_city_1) + "] [" + text(v, R.id.style_1_clock_ampm_2) + " "
                    + text(v, R.id.style_1_clock_hour_2) + text(v, R.id.style_1_clock_minute_2) + " | "
                    + text(v, R.id.clock_style_1_city_day_2) + " | " + text(v, R.id.clock_style_1_city_2) + "]"
                    + " bg " + hex(v.findViewById(R.id.clock_style_1_layout_border_img).getBackground())
                    + " text " + hex(((TextView) v.findViewById(R.id.style_1_clock_hour)).getCurrentTextColor())
                    + " date " + hex(((TextView) v.findViewById(R.id.clock_style_1_city_day_1)).getCurrentTextColor())
                    + " outline " + hex(v.findViewById(R.id.outline_top).getBackground());
        }

        static String describe(Intent intent) {
            // The intent must name a component. A missing data string is printed as "null" by the
            // concatenation.
            return intent.getComponent().flattenToShortString() + " data " + intent.getDataString();
        }

        static String text(View widget, int id) {
            return ((TextView) widget.findViewById(id)).getText().toString();
        }

        static String hex(Drawable background) {
            // Any background that is not a ColorDrawable, including none at all, prints as "none".
            return background instanceof ColorDrawable ? hex(((ColorDrawable) background).getColor()) : "none";
        }

        static String hex(int colour) {
            // %X prints a negative int as its unsigned 32-bit value, so the int form of 0xFF336699
            // prints as #FF336699.
            return String.format("#%08X", colour);
        }

        static int number(String word) {
            // A malformed number throws NumberFormatException, which fails the session.
            return Integer.parseInt(word);
        }

        static int colour(String word) {
            // Parsed as a long and then narrowed, because 8-digit ARGB with the top bit set
            // overflows parseInt. FF336699 is 4281558681, which narrows to -13408615, the int form
            // of 0xFF336699. A leading '#' is stripped first.
            return (int) Long.parseLong(word.replace("#", ""), 16);
        }
    }
}
