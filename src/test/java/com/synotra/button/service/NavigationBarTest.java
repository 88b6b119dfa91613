/*
 * Drives the app from its settings screen and checks what reaches the overlay: the switch starting
 * and stopping TouchWindowService, the permissions that keep it off, button actions through a
 * connected BackKeyService and the shadowed status bar, dragging and the saved position, and the
 * size, margin and orientation settings. Robolectric only records start and stop requests, so
 * tests create and destroy the service themselves.
 */
package com.synotra.button.service;

import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Vibrator;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synotra.button.R;
import com.synotra.button.SettingsScreen;
import com.synotra.button.component.NavigationPanel;
import com.synotra.button.ui.view.SeekBarPreference;
import com.synotra.button.util.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enable switch, the overlay service, the bar's buttons and dragging, the sliders and the
 * orientation list, started from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavigationBarTest.ShadowStatusBar.class)
public class NavigationBarTest {
    private SettingsScreen screen;
    private SwitchPreference enable;

    /**
     * Records that the notification panel was asked to open; the phone's status bar is not here.
     */
    @Implements(StatusBarManager.class)
    public static class ShadowStatusBar {
        /**
         * Static because the test never holds the shadow instance; setUp resets it so that one
         * test's click can't carry over into the next.
         */
        static boolean expanded;

        @Implementation
        protected void expandNotificationsPanel() {
            expanded = true;
        }
    }

    /**
     * Both permissions are granted before the screen is built, so a test that needs one withheld
     * revokes it afterwards.
     */
    @Before
    public void setUp() {
        SettingsScreen.setAccessibility(true);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowStatusBar.expanded = false;
        screen = new SettingsScreen();
        enable = (SwitchPreference) screen.fragment.findPreference("switchEnableNavBar");
    }

    @Test
    public void switchShowsAndRemovesTheBar() {
        screen.click("switchEnableNavBar");
        assertTrue(enable.isChecked());
        // Creating the service adds the panel to the window manager, and attaching it is what
        // makes getInstance return it.
        ServiceController<TouchWindowService> service = screen.startedService();
        NavigationPanel panel = NavigationPanel.getInstance();
        assertTrue(panel.isAttachedToWindow());
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            names.add(panel.getChildAt(i).getContentDescription());
        }
        // The order follows saved positions, not the order of addButton calls: with notification
        // 0, back 2, home 1 and recents 3, back first goes to index 1, then home stops before
        // back's tag 2 and takes index 1, pushing back to 2.
        assertEquals(Arrays.asList("Notification bar", "Home button", "Back button", "Recents button"), names);
        assertEquals(new PorterDuffColorFilter(0xFF23A799, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) panel.getChildAt(0)).getColorFilter());

        screen.click("switchEnableNavBar");
        assertFalse(enable.isChecked());
        // Unchecking only asks for a stop; the test destroys the service itself below.
        assertEquals(TouchWindowService.class.getName(),
                shadowOf(screen.activity).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroy removes the panel, and detaching clears the instance because it is still this
        // panel.
        assertNull(NavigationPanel.getInstance());
        assertFalse(panel.isAttachedToWindow());
    }

    @Test
    public void switchStaysOffWithoutAccessibilityOrOverlayPermission() {
        // With accessibility off, the switch stays unchecked and a dialog's positive button opens
        // the system accessibility settings.
        SettingsScreen.setAccessibility(false);
        screen.click("switchEnableNavBar");
        assertFalse(enable.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsScreen.idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());

        SettingsScreen.setAccessibility(true);
        // Accessibility on but overlay refused: the check opens the overlay permission screen for
        // this package, and no service start is asked for.
        ShadowSettings.setCanDrawOverlays(false);
        screen.click("switchEnableNavBar");
        assertFalse(enable.isChecked());
        Intent permission = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:com.synotra.button", permission.getDataString());
        assertNull(shadowOf(screen.activity).getNextStartedService());
    }

    @Test
    public void resumeWithAccessibilityOffStopsTheBar() {
        screen.click("switchEnableNavBar");
        // On resume the screen rechecks accessibility, unchecks the switch and asks the running
        // service to stop.
        SettingsScreen.setAccessibility(false);
        screen.controller.pause().resume();
        assertFalse(enable.isChecked());
        assertNotNull(shadowOf(screen.activity).getNextStoppedService());
    }

    @Test
    public void buttonsPerformTheirActionsAndVibrateWhenAsked() {
        screen.startBar();
        NavigationPanel panel = NavigationPanel.getInstance();
        // Connecting by hand sets BackKeyService's instance; without it the panel's Home, Back and
        // Recents clicks would do nothing.
        BackKeyService backKeyService = Robolectric.buildService(BackKeyService.class).create().get();
        backKeyService.onServiceConnected();
        Vibrator vibrator = (Vibrator) screen.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Child 0 is the notification bar, and vibration is off by default, so nothing vibrates
        // yet.
        panel.getChildAt(0).performClick();
        assertTrue(ShadowStatusBar.expanded);
        assertFalse(shadowOf(vibrator).isVibrating());

        screen.click("vibrate");
        // Children 1 to 3 are Home, Back and Recents, so the actions must come back in that order.
        for (int i = 1; i < 4; i++) {
            panel.getChildAt(i).performClick();
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS),
                shadowOf(backKeyService).getGlobalActionsPerformed());
    }

    /**
     * The down records the raw point and window position; the halfway move passes the touch slop,
     * so the panel intercepts it; the second move reaches onTouchEvent and places the window at
     * start plus the full offset, and the up saves that place if remembering is on.
     */
    private static void drag(View view, int dx, int dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void dragMovesTheBarAndRemembersItsPlaceUnlessLocked() {
        screen.startBar();
        NavigationPanel panel = NavigationPanel.getInstance();
        SettingsHelper sh = SettingsHelper.getInstance();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        // The window opens at the saved last position, which is read when the service is created.
        assertEquals(45, params.x);
        assertEquals(15, params.y);

        drag(panel, 100, 60);
        // Worked: 45 + 100 = 145 and 15 + 60 = 75; remembering starts on, so the up stores both.
        assertEquals(145, params.x);
        assertEquals(75, params.y);
        assertEquals(145, sh.getLastPositionX());
        assertEquals(75, sh.getLastPositionY());

        // The click turns remembering off: the drag still moves the window to 145 - 40 = 105 and
        // 75 + 20 = 95, but the stored x stays 145.
        screen.click("rememberLastPosition");
        drag(panel, -40, 20);
        assertEquals(105, params.x);
        assertEquals(145, sh.getLastPositionX());

        // When locked, intercept lets the touch through and onTouchEvent passes it to the default
        // handling, so the window keeps 105 and 95.
        screen.click("lockPosition");
        drag(panel, 100, 60);
        assertEquals(105, params.x);
        assertEquals(95, params.y);
    }

    @Test
    public void slidersResizeTheRunningBar() {
        screen.startBar();
        NavigationPanel panel = NavigationPanel.getInstance();
        float density = screen.activity.getResources().getDisplayMetrics().density;
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);

        View size = screen.fragment.findPreference("sizeButton").getView(null, null);
        ((SeekBar) size.findViewById(R.id.SeekBarPreferenceSeekBar)).onKeyDown(right.getKeyCode(), right);
        // A single right-arrow step is shown, saved and applied to the running bar at once; the
        // height in px is the dp size times density, rounded.
        assertEquals("52 dp", ((TextView) size.findViewById(R.id.SeekBarPreferenceValue)).getText().toString());
        assertEquals(52, SettingsHelper.getInstance().getSizeButton());
        assertEquals(Math.round(52 * density), panel.getChildAt(3).getLayoutParams().height);

        View margin = screen.fragment.findPreference("marginButton").getView(null, null);
        ((SeekBar) margin.findViewById(R.id.SeekBarPreferenceSeekBar)).onKeyDown(right.getKeyCode(), right);
        assertEquals(35, SettingsHelper.getInstance().getMarginButton());
        // On a horizontal bar the margin is a left margin on every button but the first, so child
        // 0 has none.
        assertEquals(0, ((LinearLayout.LayoutParams) panel.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(Math.round(35 * density), ((LinearLayout.LayoutParams) panel.getChildAt(1).getLayoutParams()).leftMargin);
    }

    @Test
    public void sliderKeepsTitleSummaryAndRangeSetBeforeItsView() {
        // Title, summary, range and format set before getView must appear in the view it makes.
        SeekBarPreference slider = new SeekBarPreference(screen.activity, null);
        slider.setTitle(R.string.size_button);
        slider.setSummary("Of each button");
        slider.setMinValue(24);
        slider.setMaxValue(96);
        slider.setStepValue(4);
        slider.setFormat("%d dp");

        View view = slider.getView(null, null);
        assertEquals(screen.activity.getString(R.string.size_button),
                ((TextView) view.findViewById(R.id.SeekBarPreferenceTitle)).getText().toString());
        assertEquals("Of each button", ((TextView) view.findViewById(R.id.SeekBarPreferenceSummary)).getText().toString());
        // With min 24, max 96 and step 4 the bar has (96 - 24) / 4 = 18 steps, and at its start it
        // shows the minimum through the format.
        assertEquals(18, ((SeekBar) view.findViewById(R.id.SeekBarPreferenceSeekBar)).getMax());
        assertEquals("24 dp", ((TextView) view.findViewById(R.id.SeekBarPreferenceValue)).getText().toString());
    }

    @Test
    public void orientationRebuildsOnlyARunningBar() {
        screen.click("orientation");
        // Item 1 is Vertical and item 0 Horizontal, as the summary and orientation asserted after
        // each pick show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SettingsScreen.idle();
        assertEquals("Vertical", screen.fragment.findPreference("orientation").getSummary());
        // With the bar off, changing orientation only updates the summary and starts nothing.
        assertNull(shadowOf(screen.activity).getNextStartedService());

        screen.click("switchEnableNavBar");
        ServiceController<TouchWindowService> service = screen.startedService();
        assertEquals(LinearLayout.VERTICAL, NavigationPanel.getInstance().getOrientation());

        screen.click("orientation");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SettingsScreen.idle();
        // With the bar running, a change asks the service to stop and start again; destroying it
        // and creating the new one rebuilds the panel horizontally.
        assertNotNull(shadowOf(screen.activity).getNextStoppedService());
        service.destroy();
        screen.startedService();
        assertEquals(LinearLayout.HORIZONTAL, NavigationPanel.getInstance().getOrientation());
    }
}
