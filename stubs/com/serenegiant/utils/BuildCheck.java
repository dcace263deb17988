// Stand-in for serenegiant's BuildCheck utility.
package com.serenegiant.utils;

import android.os.Build;

public class BuildCheck {

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
