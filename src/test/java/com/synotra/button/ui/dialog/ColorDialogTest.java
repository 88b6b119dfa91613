/*
 * Checks the foreground and background colour dialogs opened from the settings screen. Their
 * sliders start from the stored colour, and moving one updates the preview at once. OK stores the
 * channels and stops the running bar, so a restarted panel shows the new colour. Cancel stores
 * nothing and starts no service.
 */
package com.synotra.button.ui.dialog;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.synotra.button.R;
import com.synotra.button.SettingsScreen;
import com.synotra.button.component.NavigationPanel;
import com.synotra.button.service.TouchWindowService;
import com.synotra.button.util.SettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foreground and background colour dialogs, opened from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorDialogTest {

    /**
     * Builds the filter that the preview and panel icons are compared against; the assertions rely
     * on filters with equal colour and mode being equal.
     */
    private static PorterDuffColorFilter filter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private static SeekBar slider(ColorDialog dialog, int id) {
        return (SeekBar) dialog.findViewById(id);
    }

    @Test
    public void okSavesTheForegroundColourForTheRunningBar() {
        SettingsScreen screen = new SettingsScreen();
        ServiceController<TouchWindowService> service = screen.startBar();

        screen.click("changeForegroundColor");
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        assertEquals("Button colour", shadowOf(dialog).getTitle());
        // The starting sliders hold the stored colour's channels: 35, 167, 153 and 255 are 0x23,
        // 0xA7, 0x99 and 0xFF, which gives 0xFF23A799 below.
        assertEquals(35, slider(dialog, R.id.seek_bar_red).getProgress());
        assertEquals(167, slider(dialog, R.id.seek_bar_green).getProgress());
        assertEquals(153, slider(dialog, R.id.seek_bar_blue).getProgress());
        assertEquals(255, slider(dialog, R.id.seek_bar_alpha).getProgress());
        ImageView preview = (ImageView) dialog.findViewById(R.id.color);
        assertEquals(filter(0xFF23A799), preview.getBackground().getColorFilter());

        // Red 200 is 0xC8, so only the red byte of the preview changes, to 0xFFC8A799, before
        // anything is saved.
        slider(dialog, R.id.seek_bar_red).setProgress(200);
        assertEquals(filter(0xFFC8A799), preview.getBackground().getColorFilter());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        SettingsScreen.idle();

        SettingsHelper sh = SettingsHelper.getInstance();
        assertEquals(200, sh.getForegroundColorRed());
        assertEquals(167, sh.getForegroundColorGreen());
        assertEquals(255, sh.getForegroundColorAlpha());
        // Saving with the bar running requests a stop of its service. Destroying it and starting
        // the requested service rebuilds the panel, whose first icon carries the new colour.
        assertNotNull(shadowOf(screen.activity).getNextStoppedService());
        service.destroy();
        screen.startedService();
        assertEquals(filter(0xFFC8A799), ((ImageView) NavigationPanel.getInstance().getChildAt(0)).getColorFilter());
    }

    @Test
    public void cancelKeepsTheBackgroundColour() {
        SettingsScreen screen = new SettingsScreen();
        screen.click("changeBackgroundColor");
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        assertEquals("Background colour", shadowOf(dialog).getTitle());
        // The stored background alpha starts at 0, so raising it to 255 is a change that Cancel
        // must drop.
        assertEquals(0, slider(dialog, R.id.seek_bar_alpha).getProgress());

        slider(dialog, R.id.seek_bar_alpha).setProgress(255);
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        SettingsScreen.idle();

        assertEquals(0, SettingsHelper.getInstance().getBackgroundColorAlpha());
        // Cancel also leaves no service start request on the activity.
        assertNull(shadowOf(screen.activity).getNextStartedService());
    }
}
