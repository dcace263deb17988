// Stand-in for serenegiant's FileUtils: names capture files under a public folder.
package com.serenegiant.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    public static String DIR_NAME = "Capture";

    /** A new file named by the time, with extension ext, in public directory type's DIR_NAME folder. */
    public static File getCaptureFile(String type, String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), DIR_NAME);
        dir.mkdirs();
        return new File(dir, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ext);
    }
}
