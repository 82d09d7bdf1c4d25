/*
 * Couples a broadcast receiver with a main-looper handler. The receiver exists only between
 * onCreate and onDestroy and turns every time broadcast into a single delayed handler message. The
 * handler's only work is to call ClockUtil.updateWidgetAll when that message arrives.
 */
package com.almero.app.widgetworld;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the widgets' time current: while it runs, each minute tick, time change or time zone
 * change redraws every stored widget, once the events have settled for HANDLE_DELAY_TIME ms.
 */
public class ClockService extends Service {
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ClockConst.HANDLE_EVENT_UPDATE)
                ClockUtil.updateWidgetAll(ClockService.this, true);
        }
    };

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("action = " + intent.getAction());
            // Removing the pending message before posting again collapses a burst into one redraw.
            // For example, a tick followed 100 ms later by a time change gives a single update,
            // HANDLE_DELAY_TIME ms after the second broadcast.
            mHandler.removeMessages(ClockConst.HANDLE_EVENT_UPDATE);
            mHandler.sendEmptyMessageDelayed(ClockConst.HANDLE_EVENT_UPDATE, ClockConst.HANDLE_DELAY_TIME);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Log.v("");
        unregisterReceiver(mTimeReceiver);
        // Dropping the queued message keeps a redraw from firing after the service is gone.
        mHandler.removeMessages(ClockConst.HANDLE_EVENT_UPDATE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
