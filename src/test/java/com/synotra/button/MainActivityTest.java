/*
 * Starts the launcher activity through SettingsScreen and checks the settings fragment's
 * preference keys, the orientation summary and the about title, then checks that SettingsHelper
 * holds the first-start foreground colour and button positions.
 */
package com.synotra.button;

import android.graphics.Color;
import android.preference.PreferenceFragment;

import com.synotra.button.util.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start: the launcher activity shows the settings screen, with the first-start defaults set.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSettingsWithFirstStartDefaults() {
        // Building the screen runs the activity through setup, which is when the settings fragment
        // is put in place.
        PreferenceFragment fragment = new SettingsScreen().fragment;
        for (String key : new String[]{"switchEnableNavBar", "marginButton", "sizeButton", "changeForegroundColor",
                "changeBackgroundColor", "buttonDisplaySettings", "vibrate", "lockPosition", "rememberLastPosition"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertEquals("Horizontal", fragment.findPreference("orientation").getSummary());
        assertEquals("Navigation Bar 1.0.0", fragment.findPreference("about").getTitle());

        SettingsHelper sh = SettingsHelper.getInstance();
        // Color.argb packs the four stored parts back into one int, so alpha is compared too.
        assertEquals(0xFF23A799, Color.argb(sh.getForegroundColorAlpha(), sh.getForegroundColorRed(),
                sh.getForegroundColorGreen(), sh.getForegroundColorBlue()));
        // Notification bar first, then Home, Back and Recents, the order the bar lays out its
        // buttons in.
        assertEquals(0, sh.getNotificationBarPos());
        assertEquals(1, sh.getHomeButtonPos());
        assertEquals(2, sh.getBackButtonPos());
        assertEquals(3, sh.getRecentsButtonPos());
    }
}
