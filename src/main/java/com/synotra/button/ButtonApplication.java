package com.synotra.button;

import android.app.Application;

import com.synotra.button.util.SettingsHelper;

/**
 * Sets up SettingsHelper at application start, before any screen or service reads it.
 */
public class ButtonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen and service reads SettingsHelper through getInstance, so it must be set up
        // here first.
        SettingsHelper.init(this);
    }
}
