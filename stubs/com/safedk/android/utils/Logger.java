// Stand-in for SafeDK's Logger (not served by any registry): writes to the log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
