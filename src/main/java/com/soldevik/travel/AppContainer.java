/*
 * Holds process-wide state and helpers as static members. doInit must run once with the
 * Application before anything else: it stores the application context, creates the main-thread
 * handler and a six-thread pool, and starts logging, crash handling and the RongIM messaging
 * layer. runUIThread and runThread then post work through that handler and pool. A lifecycle
 * callback keeps two newest-first Vectors current, one of started activities and one of
 * "class->hashCode" strings for created activities, which getCurrentActivity, activityOpened and
 * getActivityStack read.
 */
package com.soldevik.travel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.rongdiy.CustomizationMessage;
import com.soldevik.travel.rongdiy.CustomizationMessageItemProvider;
import com.soldevik.travel.tools.CrashHandler;
import com.soldevik.travel.tools.Logger;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContainer {

    /**
     * app Context（getApplicationContext对象）
     */
    public static Context mContext;
    /**
     * 线程池实例
     */
    private static ExecutorService mPool;
    /**
     * 主线程handler，用于执行UI操作
     */
    private static Handler mHandler;
    /**
     * 所有Activity展示栈
     */
    private static Vector<Activity> visibleActivityStack = new Vector<>();
    /**
     * 所有Activity列表
     */
    private static Vector<String> activityStack = new Vector<>();


    public static void doInit(Application application) {
        Logger.i("AppContainer", "doInit AppContainer");
        // The application context is stored first because Logger, RongIM and RyAppContext below
        // all receive it.
        mContext = application.getApplicationContext();
        // Only activities created or started after this registration ever enter the two stacks.
        registerActivityLifecycleCallbacks(application);
        mHandler = new Handler(Looper.getMainLooper());
        // Runnables submitted while all six threads are busy wait in the pool's queue.
        mPool = Executors.newFixedThreadPool(6);
        CrashHandler.doInit(true);
        Logger.doInit(mContext);
        SystemInfo.doInit();

        RongIM.init(mContext);

        RyAppContext.init(mContext);
        // A failure registering the custom message type or its item provider is only printed and
        // logged, so doInit still returns normally.
        try {
            RongIM.registerMessageType(CustomizationMessage.class);
            RongIM.getInstance().registerMessageTemplate(new CustomizationMessageItemProvider());
        }
        catch (Exception e) {
            e.printStackTrace();
            Logger.i("e:"+e);
        }
    }

    /**
     * 切换到主线程
     */
    public static void runUIThread(Runnable runnable) {
        // Throws a NullPointerException if doInit has not run yet, because mHandler is still null;
        // the same holds for mPool in runThread.
        mHandler.post(runnable);
    }

    /**
     * 延时切换到主线程
     */
    public static void runUIThread(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * 切换到子线程
     */
    public static void runThread(Runnable runnable) {
        mPool.execute(runnable);
    }

    /**
     * 监听Activity生命周期
     */
    private static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The hash code suffix tells two instances of the same class apart, and
                // onActivityDestroyed rebuilds exactly this string to remove the entry.
                String name = activity.getClass().getName() + "->" + activity.hashCode();
                activityStack.add(0, name);
                Logger.d("AppContainer", "[" + name + "] create");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Index 0 is always the most recently started activity, which getCurrentActivity
                // returns.
                visibleActivityStack.add(0, activity);
                String name = activity.getClass().getName() + "->" + activity.hashCode();
                Logger.d("AppContainer", "[" + name + "] start");
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Removal is by object because a stopped activity need not be at index 0.
                visibleActivityStack.remove(activity);
                String name = activity.getClass().getName() + "->" + activity.hashCode();
                Logger.d("AppContainer", "[" + name + "] stop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String name = activity.getClass().getName() + "->" + activity.hashCode();
                activityStack.remove(name);
                Logger.d("AppContainer", "[" + name + "] destroy");
            }
        });
    }

    /**
     * 获得当前展示的页面
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        // Returns null when no tracked activity is started, for example while every screen is
        // stopped.
        if (visibleActivityStack.size() > 0) {
            Logger.i("AppContainer", "activity stack size is " + visibleActivityStack.size() + ", the current visible activity -> " + visibleActivityStack.get(0).getClass().getName());
            activity = visibleActivityStack.get(0);
        }
        return activity;
    }

    /**
     * 检查某个Activity是否已经在当前活动栈中
     */
    public static boolean activityOpened(String activityName) {
        // Matches on prefix, so the class name alone finds a live instance whatever its hash
        // suffix.
        for (String name : activityStack) {
            if (name.startsWith(activityName)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> getActivityStack() {
        // Returns the same Vector the callbacks update, so the caller sees later changes to it.
        return activityStack;
    }


    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running process reports the current pid.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }
}
