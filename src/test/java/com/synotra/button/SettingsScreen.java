package com.synotra.button;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.synotra.button.service.TouchWindowService;
import com.synotra.button.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen started from the launcher activity, driven as a user does; Robolectric
 * stands in for the phone's settings and system services.
 */
public class SettingsScreen {
    /**
     * setup runs create, start and resume, so the fragment is in place when the field below reads
     * it.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final PreferenceFragment fragment =
            (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

    /**
     * Turns this app's accessibility service on or off in the system settings.
     */
    public static void setAccessibility(boolean on) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Only the enabled flag changes. The service stays listed either way.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        // The entry is written as package/class, the form the system uses to name an accessibility
        // service.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.synotra.button/com.synotra.button.service.BackKeyService");
    }

    /**
     * Taps the preference with this key in the screen's list.
     */
    public void click(String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Indexes in the root adapter match the list's rows, so the index found is the row to
        // click.
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // No row view is passed; the click is handled by position.
                list.performItemClick(null, i, i);
            }
        }
        // This runs posted work, such as dialogs and service starts, before returning.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the overlay service that the screen asked the system to start, as the system would.
     */
    public ServiceController<TouchWindowService> startedService() {
        // This takes the next queued start request, so each call consumes one.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(TouchWindowService.class.getName(), intent.getComponent().getClassName());
        // Only create is run: the bar is built in onCreate, and onStartCommand is not needed.
        return Robolectric.buildService(TouchWindowService.class, intent).create();
    }

    /**
     * Grants what the bar needs, turns it on with the switch and creates its service.
     */
    public ServiceController<TouchWindowService> startBar() {
        setAccessibility(true);
        ShadowSettings.setCanDrawOverlays(true);
        click("switchEnableNavBar");
        ServiceController<TouchWindowService> service = startedService();
        // Lets work that the bar posted while attaching finish before the test looks at it.
        idle();
        return service;
    }
}
