/*
 * Expands the notification panel by calling a method of a hidden system class, chosen by the
 * platform API level, on the status bar system service.
 */
package com.synotra.button.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarHelper {
    @SuppressLint("NewApi")
    public static void expand(Context context) {
        try {
            // The status bar service and its manager class are hidden, so they are reached by reflection
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method expand;
            // From API 17 the method is named expandNotificationsPanel; earlier releases name it
            // expand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                expand = statusBarManager.getMethod("expandNotificationsPanel");
            } else {
                expand = statusBarManager.getMethod("expand");
            }
            expand.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
