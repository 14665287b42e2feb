/*
 * Mirrors the android.util.Log level methods, and sends each message to two places: logcat when
 * print is true, and a line appended to app.log in the external storage root when write is true.
 * Before anything reaches the file, doInit must run: it reads the optional boolean resources
 * logger_print and logger_write and opens the shared static writers. All state is static and
 * shared. Any I/O failure sets write to false, and nothing turns it back on, so file logging stops
 * for the rest of the process.
 */
package com.soldevik.travel.tools;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Each file entry has the form "[time][type][tag] [message]", for example "[2020-01-01
     * 09:05:00][INFO][Home] [loaded]".
     */
    private static String fmt = "[%s][%s][%s] [%s]";

    private static String df = "yyyy-MM-dd kk:mm:ss";

    private static final String INFO = "INFO";
    private static final String DEBUG = "DEBUG";
    private static final String WARNING = "WARNING";
    private static final String ERROR = "ERROR";

    /**
     * FileWriter，BufferedWriter
     */
    private static FileWriter fw = null;
    private static BufferedWriter bw = null;

    //写文件发生异常时，会把write变为false
    private static boolean print = true;
    /**
     * Logcat output is on by default, while file output stays off until doInit turns it on.
     */
    private static boolean write = false;

    //初始化
    public static void doInit(Context context) {
        try {
            // getIdentifier returns 0 when the app defines no such resource, and the checks below
            // then keep the field defaults.
            int writeId = context.getResources().getIdentifier("logger_write", "bool",
                    context.getPackageName());
            int printId = context.getResources().getIdentifier("logger_print", "bool",
                    context.getPackageName());

            if (writeId != 0) {
                write = context.getResources().getBoolean(writeId);
            }
            if (printId != 0) {
                print = context.getResources().getBoolean(printId);
            }

            if (write) {
                //存储卡是否可用，获得文件夹路径
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String filePath = Environment.getExternalStorageDirectory()
                            .getPath();

                    //文件路径和名称
                    File logfile = new File(filePath, "app.log");

                    if (!logfile.exists()) {
                        logfile.createNewFile();
                    }

                    if (fw == null) {
                        // Append mode keeps earlier entries across launches, and the null checks
                        // stop a repeated doInit from opening a second writer.
                        fw = new FileWriter(logfile, true);
                    }

                    if (bw == null) {
                        bw = new BufferedWriter(fw);
                    }

                } else {
                    write = false;
                }
            } else {
                write = false;
            }

        } catch (Exception e) {
            // Any exception while looking up resources or opening the file disables file writing
            // instead of propagating.
            android.util.Log.e(ERROR, "instance logger error!!!!! \n stop write log file!!!!!", e);
            write = false;
        }
    }

    //往文档里写数据
    public static void write(String type, String tag, String logs) {
        if (logs == null) {
            logs = "null";
        }
        // The time is taken when the line is written, not when the caller logged it, although the
        // two are the same call.
        String logstr = String.format(fmt,
                DateFormat.format(df, System.currentTimeMillis()).toString(), type, tag,
                logs);
        try {
            // Flushing both writers after every line puts each entry on disk at once, so lines
            // logged just before a crash are kept. Any exception here, including writers that
            // doInit never opened, sets write to false.
            bw.write(logstr);
            bw.newLine();
            bw.flush();
            fw.flush();
        } catch (Exception e) {
            android.util.Log.e(ERROR, "write log error!!! \n stop write!!!!!!! ", e);
            write = false;
        }
    }

    public static void write(String type, String tag, String logs, Throwable thr) {
        if (logs == null) {
            logs = "null";
        }
        // 将StackTrace转为字符串
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        thr.printStackTrace(pw);
        String err = sw.getBuffer().toString();

        String logstr = String.format(fmt,
                DateFormat.format(df, System.currentTimeMillis()).toString(), type, tag,
                logs + "\r\n" + err);
        try {
            bw.write(logstr);
            bw.newLine();
            bw.flush();
            fw.flush();
        } catch (Exception e) {
            android.util.Log.e(ERROR, "write log error!!!!! \n stop write!!!!! ", e);
            write = false;
        } finally {
            // These closes run whether or not the write succeeded. A close that throws also
            // disables file writing.
            close(sw);
            close(pw);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
            write = false;
        }
    }

    /**
     * Gate for the non-throwable level methods: nothing reaches the file while write is false.
     */
    private static void logger(String type, String tag, String msg) {
        if (write) {
            if (msg == null) {
                msg = "null";
            }
            write(type, tag, msg);
        }
    }

    /**
     * 同Log.i
     *
     * @param msg
     */
    public static void i(String msg) {
        // The one-argument forms use the level name as the tag, so i("x") logs to logcat under
        // "TraveLOG---INFO".
        i(INFO, msg);
    }

    /**
     * 同Log.i
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (print) {
            android.util.Log.i("TraveLOG---" + tag, msg != null ? msg : "null");
        }
        logger(INFO, tag, msg);
    }

    /**
     * 同Log.v
     *
     * @param msg
     */
    public static void v(String msg) {
        v(INFO, msg);
    }

    /**
     * 同Log.v
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (print) {
            android.util.Log.v("TraveLOG---" + tag, msg != null ? msg : "null");
        }
        // Verbose messages are written to the file with type INFO, because there is no separate
        // verbose type.
        logger(INFO, tag, msg);
    }

    /**
     * 同Log.d
     *
     * @param msg
     */
    public static void d(String msg) {
        d(DEBUG, msg);
    }

    /**
     * 同Log.d
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (print) {
            android.util.Log.d("TraveLOG---" + tag, msg != null ? msg : "null");
        }
        logger(DEBUG, tag, msg);
    }

    /**
     * 同Log.w
     *
     * @param msg
     */
    public static void w(String msg) {
        w(WARNING, msg);
    }

    /**
     * 同Log.w
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (print) {
            android.util.Log.w("TraveLOG---" + tag, msg != null ? msg : "null");
        }
        logger(WARNING, tag, msg);
    }

    /**
     * 同Log.e
     *
     * @param msg
     */
    public static void e(String msg) {
        e(ERROR, msg);
    }

    /**
     * 同Log.e
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (print) {
            android.util.Log.e("TraveLOG---" + tag, msg != null ? msg : "null");
        }
        logger(ERROR, tag, msg);
    }

    /**
     * 同Log.e
     *
     * @param msg
     * @param tr
     */
    public static void e(String msg, Throwable tr) {
        e(ERROR, msg, tr);
    }

    /**
     * 同Log.e
     *
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (print) {
            android.util.Log.e("TraveLOG---" + tag, msg != null ? msg : "null", tr);
        }
        // The throwable variant checks write itself and calls the four-argument write directly,
        // rather than going through logger.
        if (write) {
            write(ERROR, tag, msg, tr);
        }
    }

}
