/*
 * Writes a failure with its stack trace to the error log.
 */
package com.wellaren.util;

import android.util.Log;

/**
 * Logs failures that the app recovers from, so they can still be found.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        // A null message is logged as the text "null".
        Log.e("Wellaren", String.valueOf(e.getMessage()), e);
    }
}
