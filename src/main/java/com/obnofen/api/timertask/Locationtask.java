/*
 * Abstract repeating job on the main looper: run calls runTask and then reschedules itself after
 * the current interval. Because of this, a new interval takes effect from the next cycle.
 */
package com.obnofen.api.timertask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定时定位任务：startTask立即执行一次，之后每隔interval毫秒在主线程执行一次，直到stopTask
 */
public abstract class Locationtask implements Runnable {
    protected Context mContext;
    private long mInterval = 2000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Locationtask(Context context) {
        mContext = context;
    }

    public abstract void runTask();

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startTask() {
        // Removing pending posts first means calling startTask twice never leaves two chains of
        // posts running.
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }

    public void stopTask() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        runTask();
        // The next post is scheduled only after runTask returns, so a slow runTask delays the next
        // cycle. If runTask throws, no next post is made.
        mHandler.postDelayed(this, mInterval);
    }
}
