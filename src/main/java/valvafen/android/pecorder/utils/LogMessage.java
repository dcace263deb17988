/*
 * Static helpers that send verbose and error messages to the Android log under one shared tag,
 * gated by a constant flag.
 */
package valvafen.android.pecorder.utils;

import android.util.Log;

public class LogMessage {

    public static final boolean IS_LOG = true;

    public static void v(String message) {
        if(IS_LOG)
            Log.v("VIDEO_TRIMMER ::", message);
    }

    public static void e(String message) {
        if(IS_LOG)
            Log.e("VIDEO_TRIMMER ::", message);
    }
}
