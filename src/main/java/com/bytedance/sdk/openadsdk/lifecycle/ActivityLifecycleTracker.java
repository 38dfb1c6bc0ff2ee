/*
 * Tracks whether the app has any started activity and, around foreground and background changes,
 * schedules reporting work on a dedicated background HandlerThread. Start and stop callbacks add
 * and remove activity hash codes in a set. When the set empties, the app is treated as
 * backgrounded, the foreground span is closed, and a SessionReportTask reports that span in
 * seconds and flushes logs. A pause schedules a delayed background page-view report on the shared
 * SDK handler, and the next resume removes it by message code 1001, so it fires only if no
 * activity resumes within 30 seconds. Activity-bound listeners are notified once when their
 * activity is destroyed.
 */
package com.bytedance.sdk.openadsdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.bytedance.sdk.component.adexpress.ActivityDestroyListener;
import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.component.thread.ThreadPools;
import com.bytedance.sdk.openadsdk.ApmHelper;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.SdkHandlers;
import com.bytedance.sdk.openadsdk.core.session.SessionTracker;
import com.bytedance.sdk.openadsdk.report.SessionReporter;
import com.bytedance.sdk.openadsdk.stats.log.LogUploader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    //是否被 resumed
    public static boolean resumed;
    /**
     * Wall-clock milliseconds of the first resume after the app was last in the background; later
     * resumes while resumed is true leave it unchanged.
     */
    public static long foregroundStartTime;
    /**
     * Set only when the last started activity stops, so it can be older than foregroundStartTime
     * while the app is in the foreground.
     */
    public static long foregroundEndTime;
    private final AtomicBoolean isBackground = new AtomicBoolean(false);
    private final BackgroundPvTask pvReporter = new BackgroundPvTask();
    private final ResumeTask resumeTask = new ResumeTask();
    private final PingTask pauseTask = new PingTask();
    private final List<ActivityDestroyListener> adListeners = new ArrayList<>();
    /**
     * Hash codes of activities that are started but not yet stopped; its emptiness decides
     * isBackground, and activities sharing a hash code count as one.
     */
    private final Set<Integer> activityHashes = new HashSet<>();
    private HandlerThread lifecycleThread = null;
    private Handler lifecycleHandler = null;

    public ActivityLifecycleTracker() {
        startThread();
    }

    private void startThread() {
        lifecycleThread = new HandlerThread("lifecycle", Process.THREAD_PRIORITY_BACKGROUND);
        lifecycleThread.start();
        lifecycleHandler = new Handler(lifecycleThread.getLooper());
    }

    /**
     * If the lifecycle thread is no longer alive, a new thread and handler replace it before
     * posting; one thread keeps pause, resume and stop tasks in callback order.
     */
    private void post(Runnable run) {
        if (!lifecycleThread.isAlive()) {
            startThread();
        }
        lifecycleHandler.post(run);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityHashes.add(activity.hashCode());
        isBackground.set(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        post(resumeTask);
        // Example: activity A resumes at 1000 ms and sets the start; B resumes at 2000 ms while
        // resumed is still true, so the start stays 1000.
        if (!resumed) {
            foregroundStartTime = System.currentTimeMillis();
            resumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ApmHelper.isInit()) {
            post(pauseTask);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityHashes.remove(activity.hashCode());
        if (activityHashes.size() <= 0) {
            isBackground.set(true);
        }
        if (isBackground()) {
            resumed = false;
            SdkHandlers.appActive.set(false);
            foregroundEndTime = System.currentTimeMillis();
        }
        // The times are copied into the task now because the static fields can change before it
        // runs on the lifecycle thread; a task is posted on every stop but reports only when the
        // background flag was true, e.g. start 1000 ms and end 5000 ms give a session from 1 to 5
        // seconds.
        post(new SessionReportTask(foregroundStartTime, foregroundEndTime, isBackground()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (adListeners != null && adListeners.size() > 0) {
                Iterator<ActivityDestroyListener> iterator = adListeners.iterator();
                while (iterator.hasNext()) {
                    ActivityDestroyListener listener = iterator.next();
                    // A listener is matched by the activity's hash code, called once, then
                    // removed; any Throwable, including one thrown by onDestroy, ends the pass and
                    // is discarded.
                    if (activity != null && listener != null && activity.hashCode() == listener.getActivityHash()) {
                        listener.onDestroy(activity);
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable ignored) {

        }
    }

    public void registerAdListener(ActivityDestroyListener listener) {
        adListeners.add(listener);
    }

    public boolean isBackground() {
        return isBackground.get();
    }

    private void flushLogs() {
        LogUploader.flush();
    }

    class PingTask implements Runnable {

        @Override
        public void run() {
            if (ApmHelper.isInit()) {
                //发送pv
                Handler handler = SdkHandlers.getHandler();
                // The message carries pvReporter as its callback, so the handler runs it after 30
                // seconds unless ResumeTask removes code 1001 first.
                Message msg = Message.obtain(handler, pvReporter);
                msg.what = 1001;
                handler.sendMessageDelayed(msg, 30 * 1000);
            }
        }
    }

    /**
     * 进入后台时上报本次前台时长，然后刷新日志
     */
    public class SessionReportTask implements Runnable {
        private long startTime = 0;
        private long endTime = 0;
        private boolean background = false;

        public SessionReportTask(long startTime, long endTime, boolean background) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.background = background;
        }

        @Override
        public void run() {
            // Integer division turns millisecond stamps into whole seconds; logs are flushed
            // whether or not the app went to the background.
            if (background) {
                SessionReporter.getInstance().reportSession(startTime / 1000, endTime / 1000);
            }
            flushLogs();

        }
    }

    static class BackgroundPvTask implements Runnable {

        @Override
        public void run() {
            // This runs on the SDK handler's thread, so the report itself is handed to the shared
            // executor.
            ThreadPools.getExecutor().execute(new NamedRunnable("reportPvFromBackGround") {
                @Override
                public void run() {
                    ApmHelper.reportPvFromBackGround();
                }
            });
        }
    }

    class ResumeTask implements Runnable {

        @Override
        public void run() {
            // 清除可能存在的pv上报
            SdkHandlers.getHandler().removeMessages(1001);

            if (SdkContext.getContext() == null) {
                return;
            }
            SessionTracker.onAppResume();
        }
    }

}
