package com.synotra.button.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.synotra.button.component.NavigationPanel;
import com.synotra.button.util.SettingsHelper;

/**
 * Shows the navigation bar over other apps while it runs. The bar is built from the settings when
 * the service is created, so a restart picks up changed settings.
 */
public class TouchWindowService extends Service {
    private WindowManager mWindowManager;
    private NavigationPanel mNavigationPanel;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started and stopped, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The settings are read once here, so later changes need a new service to show.
        mNavigationPanel = new NavigationPanel(this);
        // API 26 and later only allow TYPE_APPLICATION_OVERLAY for windows over other apps.
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which dragging
        // saves and reads back.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = SettingsHelper.getInstance().getLastPositionX();
        params.y = SettingsHelper.getInstance().getLastPositionY();
        mWindowManager.addView(mNavigationPanel, params);
    }

    @Override
    public void onDestroy() {
        // Removing the view detaches the bar, which clears NavigationPanel's instance.
        mWindowManager.removeView(mNavigationPanel);
        super.onDestroy();
    }
}
