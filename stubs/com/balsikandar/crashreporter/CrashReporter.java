// Stand-in for the CrashReporter library: logs the exception.
package com.balsikandar.crashreporter;

import android.util.Log;

public class CrashReporter {

    public static void logException(Throwable exception) {
        Log.e("CrashReporter", "Exception", exception);
    }
}
