/*
 * Installs itself as the process-wide default uncaught-exception handler when doInit is passed
 * true, logs each crash through Logger, then passes it on to the handler that was installed
 * before.
 */
package com.soldevik.travel.tools;

/**
 * 全局捕获异常类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        super();
        // Saved before replacing it, so that the earlier handler still receives every crash after
        // it has been logged.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void doInit(boolean enabled) {
        if (enabled) {
            new CrashHandler();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e("崩溃", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
