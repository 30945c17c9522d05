/*
 * Joins the Build manufacturer, model and serial, with no separator, into one device id string.
 */
package com.zalrovo.parkilinowe.utils;

import android.os.Build;

public class IdentifiingUtils {

    public static String getUniqueDeviceId() {
        return Build.MANUFACTURER + Build.MODEL + Build.SERIAL;
    }
}
