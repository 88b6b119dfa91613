/*
 * Runs the settings screen of the overlay button bar: one switch starts and stops
 * TouchWindowService, and the other preferences change its margin, size, orientation, colors and
 * button order. The switch can only turn on when the accessibility service is on and, from API 23,
 * the overlay permission is held; onResume turns it off again if accessibility was disabled in the
 * meantime. The color and button dialogs report back through onDismiss, and orientation changes
 * come through onPreferenceChange; both restart the service while it runs. The margin and size
 * sliders save at once and relayout the panel that is currently shown.
 */
package com.synotra.button.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.SeekBar;

import com.synotra.button.R;
import com.synotra.button.component.NavigationPanel;
import com.synotra.button.enums.ColorType;
import com.synotra.button.service.TouchWindowService;
import com.synotra.button.ui.dialog.ButtonSettingDialog;
import com.synotra.button.ui.dialog.ColorDialog;
import com.synotra.button.ui.view.SeekBarPreference;
import com.synotra.button.util.AccessibilityHelper;
import com.synotra.button.util.PermissionUtil;
import com.synotra.button.util.SettingsHelper;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, DialogInterface.OnDismissListener {

    private SwitchPreference switchEnableNavBar;
    private SeekBarPreference seekBarMargin;
    private SeekBarPreference seekBarSize;
    private ListPreference listOrientation;
    private PreferenceScreen about;
    /**
     * Read again before each relayout; the null case is checked there.
     */
    private NavigationPanel mNavigationPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.activity_main);
        mNavigationPanel = NavigationPanel.getInstance();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each return to the screen, so disabling accessibility in system settings also
        // stops the service. setChecked does not go through onPreferenceChange, which is why the
        // stop is done here directly.
        if (!AccessibilityHelper.isOn(getActivity())) {
            stopTaskService();
            switchEnableNavBar.setChecked(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing a dialog, by OK, Cancel or back, restarts the service so the overlay is rebuilt
        // with what was saved; nothing happens when the overlay is off.
        if (switchEnableNavBar.isChecked()) {
            restartTaskService();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each dialog gets this fragment as its dismiss listener; any other key only reaches
        // super.
        switch (preference.getKey()) {
            case "changeForegroundColor": {
                ColorDialog dialog = new ColorDialog(getActivity(), ColorType.Foreground);
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            }
            case "changeBackgroundColor": {
                ColorDialog dialog = new ColorDialog(getActivity(), ColorType.Background);
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            }
            case "buttonDisplaySettings": {
                ButtonSettingDialog dialog = new ButtonSettingDialog(getActivity());
                dialog.setOnDismissListener(this);
                dialog.show();
                break;
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "switchEnableNavBar": {
                // Returning false below rejects the change, so the switch stays off and the new
                // value is not stored.
                boolean isEnable = (Boolean) newValue;
                if (isEnable) {
                    if (AccessibilityHelper.isOn(getActivity())) {
                        if (checkDrawOverlayPermission()) {
                            startTaskService();
                        } else {
                            return false;
                        }
                    } else {
                        // Without accessibility the user is shown the dialog to enable it, and the
                        // switch stays off until they try again.
                        AccessibilityHelper.showAccessibilityDialog(getActivity());
                        return false;
                    }
                } else {
                    stopTaskService();
                }
                break;
            }
            // The service is restarted so it picks up the new orientation, only while the overlay
            // is on, as onDismiss does.
            case "orientation":
                // newValue is not stored yet when this runs, so the summary is looked up from it
                // rather than from getEntry.
                setOrientationSummary((String) newValue);
                if (switchEnableNavBar.isChecked()) {
                    restartTaskService();
                }
                break;
        }
        return true;
    }

    private boolean checkDrawOverlayPermission() {
        // Below API 23 the overlay permission is granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionUtil.checkDrawOverlayPermission(getActivity())) {
                return false;
            }
        }
        return true;
    }

    private void startTaskService() {
        getActivity().startService(new Intent(getActivity(), TouchWindowService.class));
    }

    private void stopTaskService() {
        getActivity().stopService(new Intent(getActivity(), TouchWindowService.class));
    }

    private void restartTaskService() {
        // Stopping first means the start creates the service again rather than sending a second
        // start to the instance already running.
        stopTaskService();
        startTaskService();
    }

    private void setOrientationSummary(String newValue) {
        int index = listOrientation.findIndexOfValue(newValue);
        // findIndexOfValue returns -1 for an unknown value; the summary then keeps its old text.
        if (index >= 0) {
            listOrientation.setSummary(listOrientation.getEntries()[index]);
        }
    }

    private void initView() {
        switchEnableNavBar = (SwitchPreference) findPreference("switchEnableNavBar");
        switchEnableNavBar.setOnPreferenceChangeListener(this);
        seekBarMargin = (SeekBarPreference) findPreference("marginButton");
        // Only user drags while the bar is on are saved and applied; changes made in code, or with
        // the bar off, are ignored by this listener.
        seekBarMargin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (switchEnableNavBar.isChecked() && fromUser) {
                    SettingsHelper.getInstance().saveMarginButton(progress);
                    setBtnLayoutParams();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarSize = (SeekBarPreference) findPreference("sizeButton");
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (switchEnableNavBar.isChecked() && fromUser) {
                    SettingsHelper.getInstance().saveSizeButton(progress);
                    setBtnLayoutParams();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        listOrientation = (ListPreference) findPreference("orientation");
        listOrientation.setOnPreferenceChangeListener(this);
        // On first run there is no stored value; picking the first entry gives getEntry something
        // to show.
        if (listOrientation.getValue() == null) {
            listOrientation.setValueIndex(0);
        }
        listOrientation.setSummary(listOrientation.getEntry());
        about = (PreferenceScreen) findPreference("about");
        about.setTitle(getString(R.string.app_name) + " 1.0.0");
    }

    private void setBtnLayoutParams() {
        // The panel being shown is taken now, as the bar may have been switched on or restarted
        // since creation; with none shown, layout is left alone.
        mNavigationPanel = NavigationPanel.getInstance();
        if (mNavigationPanel != null) {
            mNavigationPanel.setBtnLayoutParams();
        }
    }
}
