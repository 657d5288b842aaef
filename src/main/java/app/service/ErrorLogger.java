/*
 * Routes every logging call to android.util.Log: debug goes through an instance tagged with a
 * class's simple name, the two log overloads write warnings, and logError, error, logException,
 * report and reportException write errors. The throwable-only forms and logIntent pass an empty
 * tag, so only the message or stack trace identifies them.
 */
package app.service;

import android.content.Intent;
import android.util.Log;

/**
 * The app's one error log: every form that its callers use writes through android.util.Log.
 */
public class ErrorLogger {

    private final String tag;

    private ErrorLogger(String tag) {
        this.tag = tag;
    }

    public static ErrorLogger forClass(Class<?> type) {
        return new ErrorLogger(type.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        logError(tag, message, t);
    }

    public static void logError(Throwable t) {
        logError("", "", t);
    }

    public static void logException(Throwable t) {
        logError(t);
    }

    public static void report(Throwable t) {
        logError(t);
    }

    public static void reportException(Throwable t) {
        logError(t);
    }

    /**
     * String.valueOf lets a null intent be logged as the text null instead of throwing.
     */
    public static void logIntent(Intent intent) {
        Log.d("", String.valueOf(intent));
    }
}
