/*
 * Drives the button order dialog end to end under Robolectric. Each test opens it from a fresh
 * settings screen, reorders the rows with a synthetic touch drag, changes one row's tick, then
 * closes with OK or Cancel. Results are checked three ways: through the stored positions and
 * enabled flags, through the rows of a reopened dialog, and through the panel built when the bar
 * service starts again.
 */
package com.synotra.button.ui.dialog;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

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

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The button order dialog, opened from the settings screen: drag to reorder, tick to show.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonSettingDialogTest {

    /**
     * Clicking the preference is expected to show the dialog at once, so the latest dialog is the
     * one this click opened.
     */
    private static ButtonSettingDialog open(SettingsScreen screen) {
        screen.click("buttonDisplaySettings");
        return (ButtonSettingDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The rows as "name" for a ticked button and "-name" for an unticked one.
     */
    private static String rows(ButtonSettingDialog dialog) {
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        StringBuilder rows = new StringBuilder();
        // Only children the list has laid out are read, so the string covers just the rows
        // currently attached to the list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox row = (CheckBox) rv.getChildAt(i);
            rows.append(row.isChecked() ? "" : "-").append(row.getText()).append(';');
        }
        return rows.toString();
    }

    /**
     * Long-presses the row and drags it up one row at a time to the top, as a finger does.
     */
    private static void dragToTop(RecyclerView rv, View row) {
        // Every event reuses this down time, so the list treats them all as one gesture.
        long down = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by a second lets the long-press timeout pass while the finger
        // is still down, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first move after the long press only hands the gesture from the row to the list.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 1, 0));
        float to = y;
        // With rows of equal height, the step count equals the row's index. For the row at index 3
        // (top 3h), the finger moves up h three times and ends one pixel above the centre of the
        // top row.
        for (int i = row.getTop() / row.getHeight(); i > 0; i--) {
            to -= row.getHeight();
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to - 1, 0));
            // The last step reaches the list's edge, where the list keeps trying to scroll until
            // the finger lifts.
            if (i > 1) {
                SettingsScreen.idle();
            }
        }
        // Lifting at the last position drops the row there, and the idle runs the work this queues
        // before the rows are read.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to - 1, 0));
        SettingsScreen.idle();
    }

    @Test
    public void okSavesTheNewOrderAndTicksForTheRunningBar() {
        SettingsScreen screen = new SettingsScreen();
        ServiceController<TouchWindowService> service = screen.startBar();

        ButtonSettingDialog dialog = open(screen);
        assertEquals("Notification bar;Home button;Back button;Recents button;", rows(dialog));
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        // Dragging Recents from index 3 to the top gives Recents, Notification bar, Home, Back, so
        // the row clicked next at index 2 is Home, which becomes unticked.
        dragToTop(rv, rv.getChildAt(3));
        rv.getChildAt(2).performClick();
        dialog.getButton(BUTTON_POSITIVE).performClick();
        SettingsScreen.idle();

        SettingsHelper sh = SettingsHelper.getInstance();
        // The saved positions are the new row indices, stored only once OK is pressed.
        assertEquals(0, sh.getRecentsButtonPos());
        assertEquals(1, sh.getNotificationBarPos());
        assertEquals(2, sh.getHomeButtonPos());
        assertEquals(3, sh.getBackButtonPos());
        assertFalse(sh.getHomeButtonEnabled());
        assertEquals("Recents button;Notification bar;-Home button;Back button;", rows(open(screen)));

        // Destroying the running service and starting the requested one rebuilds the panel from
        // the saved settings. With Home unticked, only three buttons are added, in the new order.
        service.destroy();
        screen.startedService();
        NavigationPanel panel = NavigationPanel.getInstance();
        assertEquals(3, panel.getChildCount());
        assertEquals("Recents button", panel.getChildAt(0).getContentDescription());
        assertEquals("Back button", panel.getChildAt(2).getContentDescription());
    }

    @Test
    public void cancelStoresNothing() {
        SettingsScreen screen = new SettingsScreen();
        ButtonSettingDialog dialog = open(screen);
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        dragToTop(rv, rv.getChildAt(3));
        // After the drag, index 1 holds Notification bar; unticking it gives a second change that
        // Cancel must discard.
        rv.getChildAt(1).performClick();
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        SettingsScreen.idle();

        assertEquals("Notification bar;Home button;Back button;Recents button;", rows(open(screen)));
        // Cancel also leaves no service start request on the activity.
        assertNull(shadowOf(screen.activity).getNextStartedService());
    }
}
