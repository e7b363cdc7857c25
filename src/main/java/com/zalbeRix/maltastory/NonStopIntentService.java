package com.zalbeRix.maltastory;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Like IntentService, hands each started intent in turn to onHandleIntent on one worker thread,
 * but does not stop itself when the queue is empty, so beacon messages keep arriving.
 */
public abstract class NonStopIntentService extends Service
{
    private final String name;
    private HandlerThread thread;
    private Handler handler;

    public NonStopIntentService(String name)
    {
        this.name = name;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        thread = new HandlerThread("NonStopIntentService[" + name + "]");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        handler.sendMessage(handler.obtainMessage(startId, intent));
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        thread.quit();
        super.onDestroy();
    }

    protected abstract void onHandleIntent(Intent intent);
}
