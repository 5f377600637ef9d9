/*
 * Static logging helpers that tag each message with the calling file, method and line, which they
 * read from a freshly built stack trace. Every level method returns at once when isEnabled is
 * false, and isEnabled always returns false, so no message is ever written. When logging runs,
 * recordCaller stores the caller in static fields that formatMessage then reads, so the two must
 * be called in that order.
 */
package com.quarivel.android.alexa.utility;

import android.util.Log;

public class DebugLog {

    static String methodName;
    static String fileName;
    static int lineNumber;

    /**
     * Whether debug logging is enabled; when disabled nothing is logged
     * @return false
     */
    public static boolean isEnabled()
    {
        return false;
    }

    private static String formatMessage(String message)
    {
        // Produces, for example, "[onCreate:42] started"; the file name is used as the log tag
        // instead.
        return new StringBuffer().append("[").append(methodName).append(":").append(lineNumber).append("] ").append(message).toString();
    }

    private static void recordCaller(StackTraceElement[] stackTrace)
    {
        // Element 0 is the level method that built the trace, so element 1 is the code that called
        // it.
        fileName = stackTrace[1].getFileName();
        methodName = stackTrace[1].getMethodName();
        lineNumber = stackTrace[1].getLineNumber();
    }

    public static void error(String message)
    {
        if (!isEnabled()) 
        {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        Log.e(fileName,formatMessage(message));
    }

    public static void info(String message)
    {
        if (!isEnabled()) 
        {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        Log.i(fileName, formatMessage(message));
    }

    public static void debug(String message)
    {
        if (!isEnabled()) 
        {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        Log.d(fileName, formatMessage(message));
    }

    public static boolean isDebugEnabled()
    {
        return isEnabled();
    }

    public static void warn(String message)
    {
        if (!isEnabled())
        {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        Log.w(fileName, formatMessage(message));
    }

    public static void verbose(String message)
    {
        if (!isEnabled())
        {
            return;
        }
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        recordCaller(stackTrace);
        Log.v(fileName, formatMessage(message));
    }

}
