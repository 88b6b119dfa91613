/*
 * Checks whether this app's BackKeyService accessibility service is currently enabled, and shows a
 * dialog that sends the user to the system accessibility settings. Both are independent static
 * helpers with no shared state, and isOn rereads the secure settings on every call.
 */
package com.synotra.button.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.synotra.button.R;
import com.synotra.button.service.BackKeyService;

public class AccessibilityHelper {

    /**
     * The result is true only when the global accessibility switch reads 1 and the colon-separated
     * list of enabled services holds an entry equal, ignoring case, to this app's package name, a
     * slash and the service's canonical class name.
     */
    public static boolean isOn(Context context) {
        int accessEnabled = 0;
        final String service = context.getPackageName() + "/" + BackKeyService.class.getCanonicalName();
        try {
            // If the switch setting does not exist, the exception is swallowed and accessEnabled
            // stays 0, so the method returns false.
            accessEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {

        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A missing service list counts as no match rather than an error.
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The dialog can be cancelled; its positive button opens the accessibility settings screen and
     * then dismisses the dialog.
     */
    public static void showAccessibilityDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.msg_show_nav_bar_dialog).setCancelable(true).setPositiveButton(
                R.string.go_directly_to, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
