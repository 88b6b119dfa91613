package com.synotra.button.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that performs Back, Home and Recents for the navigation bar. The user
 * turns it on in the system's accessibility settings; it reads no events.
 */
public class BackKeyService extends AccessibilityService {

    /**
     * Non-null only between connect and unbind. NavigationPanel checks it for null before each
     * action.
     */
    private static BackKeyService mInstance;

    /**
     * The connected service, or null while the system has it unbound.
     */
    public static BackKeyService getInstance() {
        return mInstance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        mInstance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mInstance = null;
        return super.onUnbind(intent);
    }

    /**
     * Events are ignored; the service is used only through performGlobalAction.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
