package com.zalbeRix.maltastory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts the time the app is in the foreground: while it runs, every INTERVAL adds one to
 * "counter_editor" in the "HERITAGE" preferences, which SiteInfo's coffee prompt reads. Every
 * screen starts it in onResume and cancels it in onPause, so only one count runs at a time.
 */
public class TimerClass
{
    /**
     * Foreground time that makes one unit of "counter_editor": ten minutes.
     */
    public static final long INTERVAL = 10 * 60 * 1000;

    private static Handler handler;
    private static Runnable tick;

    /**
     * True when the count starts again from zero, as after the weekly reset.
     */
    private final boolean reset;

    public TimerClass(boolean reset)
    {
        this.reset = reset;
    }

    public void backTimer(Context context)
    {
        cancelTimer();
        final SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("HERITAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (reset)
            editor.putInt("counter_editor", 0);
        editor.putBoolean("timer_running", true);
        editor.commit();

        handler = new Handler(Looper.getMainLooper());
        tick = new Runnable() {
            @Override
            public void run() {
                preferences.edit().putInt("counter_editor", preferences.getInt("counter_editor", 0) + 1).commit();
                handler.postDelayed(this, INTERVAL);
            }
        };
        handler.postDelayed(tick, INTERVAL);
    }

    public static void cancelTimer()
    {
        if (tick != null)
            handler.removeCallbacks(tick);
        tick = null;
    }
}
