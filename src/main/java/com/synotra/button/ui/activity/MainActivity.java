package com.synotra.button.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.synotra.button.ui.fragment.SettingsFragment;

/**
 * Launcher screen; its whole content is the settings fragment.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager brings back the fragment it already holds.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's own frame. replace leaves that frame holding
            // one fragment.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
