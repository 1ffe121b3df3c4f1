/*
 * Logging contract for five levels (verbose, debug, info, warning and error), each with a plain
 * form and a Throwable-taking form, all returning an int.
 */
package com.lanvozo.veface.uikit.photoview.log;

/**
 * 日志输出接口
 */
public interface Logger {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
