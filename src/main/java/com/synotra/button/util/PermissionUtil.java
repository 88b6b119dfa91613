package com.synotra.button.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks the runtime permission to draw over other apps, which API 23 and later ask for.
 */
public class PermissionUtil {

    /**
     * Without the permission the system screen that grants it is opened for this app, and false is
     * returned; the user comes back and tries again.
     */
    @TargetApi(23)
    public static boolean checkDrawOverlayPermission(Context context) {
        // Call this only on API 23 and later, where canDrawOverlays exists.
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        // The package URI opens this app's own entry rather than the list of all apps.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
        return false;
    }
}
