/*
 * Five static wrappers that put the calling method's name in front of the message and write at
 * verbose, debug, info or error level. All of them use ClockProvider.TAG except the two-argument
 * d, which takes its own tag.
 */
package com.almero.app.widgetworld;

/**
 * Writes through android.util.Log under the app's tag. Each message is led by the name of the
 * method that logs it, so callers may pass just "".
 */
public class Log {
    public static void v(String msg) {
        android.util.Log.v(ClockProvider.TAG, caller() + msg);
    }

    public static void d(String msg) {
        android.util.Log.d(ClockProvider.TAG, caller() + msg);
    }

    public static void i(String msg) {
        android.util.Log.i(ClockProvider.TAG, caller() + msg);
    }

    public static void e(String msg) {
        android.util.Log.e(ClockProvider.TAG, caller() + msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, caller() + msg);
    }

    /**
     * Frame 0 is this method and frame 1 the Log method, so frame 2 is the caller.
     */
    private static String caller() {
        return new Throwable().getStackTrace()[2].getMethodName() + " :: ";
    }
}
