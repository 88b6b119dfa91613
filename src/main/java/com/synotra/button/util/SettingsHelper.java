/*
 * Stores the floating buttons' settings in the app's default SharedPreferences, behind one
 * process-wide instance. These include colours as separate red, green, blue and alpha integers,
 * the order positions of four buttons, enable flags, the last screen position, a lock flag,
 * vibration, margin and size. init must run before getInstance, which returns null until then; on
 * the first start init also seeds the foreground colour and the button order. Each save method
 * writes one key through the shared editor and applies it without waiting for the disk. Each
 * getter reads the key directly and returns a fixed fallback when it is absent.
 */
package com.synotra.button.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsHelper {
    /**
     * Absent on a fresh install, so getFirstStart reads true until offFirstStart writes false.
     */
    private static final String FIRST_START = "firstStart";

    private static final String ORIENTATION = "orientation";

    private static final String BACKGROUND_COLOR_RED = "backgroundColorRed";
    private static final String BACKGROUND_COLOR_GREEN = "backgroundColorGreen";
    private static final String BACKGROUND_COLOR_BLUE = "backgroundColorBlue";
    private static final String BACKGROUND_COLOR_ALPHA = "backgroundColorAlpha";
    private static final String FOREGROUND_COLOR_RED = "foregroundColorRed";
    private static final String FOREGROUND_COLOR_GREEN = "foregroundColorGreen";
    private static final String FOREGROUND_COLOR_BLUE = "foregroundColorBlue";
    private static final String FOREGROUND_COLOR_ALPHA = "foregroundColorAlpha";

    /**
     * Unlike the other keys, these four are public, so code outside this class can refer to the
     * same preference names.
     */
    public static final String HOME_BUTTON_POSITION = "homeButtonPos";
    public static final String BACK_BUTTON_POSITION = "backButtonPos";
    public static final String RECENTS_BUTTON_POSITION = "recentsButtonPos";
    public static final String NOTIFICATION_BAR_POSITION = "notificationBarPos";

    private static final String HOME_BUTTON_ENABLED = "homeButtonEnabled";
    private static final String NOTIFICATION_BAR_ENABLED = "notificationBarEnabled";
    private static final String BACK_BUTTON_ENABLED = "backButtonEnabled";
    private static final String RECENTS_BUTTON_ENABLED = "recentsButtonEnabled";

    private static final String REMEMBER_LAST_POSITION = "rememberLastPosition";
    private static final String LAST_POSITION_X = "lastPositionX";
    private static final String LAST_POSITION_Y = "lastPositionY";

    private static final String LOCK_POSITION = "lockPosition";
    private static final String VIBRATE = "vibrate";

    private static final String MARGIN_BUTTON = "marginButton";

    private static final String SIZE_BUTTON = "sizeButton";

    /**
     * Display labels are kept next to the keys; nothing in this class reads them.
     */
    public static final String HOME_BUTTON_TEXT = "Home button";
    public static final String BACK_BUTTON_TEXT = "Back button";
    public static final String RECENTS_BUTTON_TEXT = "Recents button";
    public static final String NOTIFICATION_BAR_TEXT = "Notification bar";

    /**
     * A single editor is created in the constructor and reused by every save. Each apply commits
     * whatever is pending on it at that moment.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Only init assigns this field, and each call to init replaces it with a new instance.
     */
    private static SettingsHelper mInstance;

    /**
     * The defaults are written only while the first-start flag reads true: foreground alpha 255
     * and three fixed colour channels, then positions 0, 1, 2 and 3 for the notification bar,
     * home, back and recents. The flag is cleared last. A later init only builds a new instance
     * and leaves the stored values as they are.
     */
    public static void init(Context context){
        mInstance = new SettingsHelper(context);
        if(mInstance.getFirstStart()){
            mInstance.saveForegroundColorAlpha(255);
            mInstance.saveForegroundColorRed(0x23);
            mInstance.saveForegroundColorGreen(0xa7);
            mInstance.saveForegroundColorBlue(0x99);
            mInstance.saveNotificationBarButtonPos(0);
            mInstance.saveHomeButtonPos(1);
            mInstance.saveBackButtonPos(2);
            mInstance.saveRecentsButtonPos(3);
            mInstance.offFirstStart();
        }
    }

    /**
     * Returns whatever init stored, or null if init has not run. The lock covers only this read,
     * not init.
     */
    public synchronized static SettingsHelper getInstance(){
        return mInstance;
    }

    /**
     * Private, so instances are created only through init.
     */
    private SettingsHelper(Context context){
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();
    }

    public void offFirstStart() {
        mEditor.putBoolean(FIRST_START, false);
        mEditor.apply();
    }

    public boolean getFirstStart(){
        return mSharedPreferences.getBoolean(FIRST_START, true);
    }


    public void saveOrientation(String value){
        mEditor.putString(ORIENTATION, value);
        mEditor.apply();
    }

    public String getOrientation(){
        // An orientation that was never saved reads as an empty string.
        return mSharedPreferences.getString(ORIENTATION,"");
    }

    public void saveBackgroundColorRed(int value){
        mEditor.putInt(BACKGROUND_COLOR_RED, value);
        mEditor.apply();
    }

    /**
     * Every background channel, alpha included, falls back to 0 when it has never been saved.
     */
    public int getBackgroundColorRed(){
        return mSharedPreferences.getInt(BACKGROUND_COLOR_RED, 0);
    }

    public void saveBackgroundColorGreen(int value){
        mEditor.putInt(BACKGROUND_COLOR_GREEN, value);
        mEditor.apply();
    }

    public int getBackgroundColorGreen(){
        return mSharedPreferences.getInt(BACKGROUND_COLOR_GREEN, 0);
    }

    public void saveBackgroundColorBlue(int value){
        mEditor.putInt(BACKGROUND_COLOR_BLUE, value);
        mEditor.apply();
    }

    public int getBackgroundColorBlue(){
        return mSharedPreferences.getInt(BACKGROUND_COLOR_BLUE, 0);
    }

    public void saveBackgroundColorAlpha(int value){
        mEditor.putInt(BACKGROUND_COLOR_ALPHA, value);
        mEditor.apply();
    }

    public int getBackgroundColorAlpha(){
        return mSharedPreferences.getInt(BACKGROUND_COLOR_ALPHA, 0);
    }


    public void saveForegroundColorRed(int value){
        mEditor.putInt(FOREGROUND_COLOR_RED, value);
        mEditor.apply();
    }

    /**
     * The foreground channels fall back to 0 only if init has not seeded them, because the first
     * start writes all four.
     */
    public int getForegroundColorRed(){
        return mSharedPreferences.getInt(FOREGROUND_COLOR_RED, 0);
    }

    public void saveForegroundColorGreen(int value){
        mEditor.putInt(FOREGROUND_COLOR_GREEN, value);
        mEditor.apply();
    }

    public int getForegroundColorGreen(){
        return mSharedPreferences.getInt(FOREGROUND_COLOR_GREEN, 0);
    }

    public void saveForegroundColorBlue(int value){
        mEditor.putInt(FOREGROUND_COLOR_BLUE, value);
        mEditor.apply();
    }

    public int getForegroundColorBlue(){
        return mSharedPreferences.getInt(FOREGROUND_COLOR_BLUE, 0);
    }

    public void saveForegroundColorAlpha(int value){
        mEditor.putInt(FOREGROUND_COLOR_ALPHA, value);
        mEditor.apply();
    }

    public int getForegroundColorAlpha(){
        return mSharedPreferences.getInt(FOREGROUND_COLOR_ALPHA, 0);
    }

    /**
     * Positions are stored exactly as given; no range or uniqueness check is made here, and each
     * getter falls back to 0.
     */
    public void saveHomeButtonPos(int value){
        mEditor.putInt(HOME_BUTTON_POSITION, value);
        mEditor.apply();
    }

    public int getHomeButtonPos(){
        return mSharedPreferences.getInt(HOME_BUTTON_POSITION, 0);
    }

    public void saveBackButtonPos(int value){
        mEditor.putInt(BACK_BUTTON_POSITION, value);
        mEditor.apply();
    }

    public int getBackButtonPos(){
        return mSharedPreferences.getInt(BACK_BUTTON_POSITION, 0);
    }

    public void saveRecentsButtonPos(int value){
        mEditor.putInt(RECENTS_BUTTON_POSITION, value);
        mEditor.apply();
    }

    public int getRecentsButtonPos(){
        return mSharedPreferences.getInt(RECENTS_BUTTON_POSITION, 0);
    }

    public void saveNotificationBarButtonPos(int value){
        mEditor.putInt(NOTIFICATION_BAR_POSITION, value);
        mEditor.apply();
    }

    public int getNotificationBarPos(){
        return mSharedPreferences.getInt(NOTIFICATION_BAR_POSITION, 0);
    }
    public void saveHomeButtonEnabled(boolean enabled){
        mEditor.putBoolean(HOME_BUTTON_ENABLED, enabled);
        mEditor.apply();
    }

    /**
     * All four button enable flags read true until a save sets them otherwise.
     */
    public boolean getHomeButtonEnabled(){
        return mSharedPreferences.getBoolean(HOME_BUTTON_ENABLED, true);
    }

    public void saveNotificationBarButtonEnabled(boolean enabled){
        mEditor.putBoolean(NOTIFICATION_BAR_ENABLED, enabled);
        mEditor.apply();
    }

    public boolean getNotificationBarButtonEnabled(){
        return mSharedPreferences.getBoolean(NOTIFICATION_BAR_ENABLED, true);
    }

    public void saveRecentsButtonEnabled(boolean enabled){
        mEditor.putBoolean(RECENTS_BUTTON_ENABLED, enabled);
        mEditor.apply();
    }

    public boolean getRecentsButtonEnabled(){
        return mSharedPreferences.getBoolean(RECENTS_BUTTON_ENABLED, true);
    }

    public void saveBackButtonEnabled(boolean enabled){
        mEditor.putBoolean(BACK_BUTTON_ENABLED, enabled);
        mEditor.apply();
    }

    public boolean getBackButtonEnabled(){
        return mSharedPreferences.getBoolean(BACK_BUTTON_ENABLED, true);
    }

    public void saveRememberLastPosition(boolean enabled){
        mEditor.putBoolean(REMEMBER_LAST_POSITION, enabled);
        mEditor.apply();
    }

    /**
     * Remembering the last position is on unless it has been saved as false.
     */
    public boolean getRememberLastPosition(){
        return mSharedPreferences.getBoolean(REMEMBER_LAST_POSITION, true);
    }

    public void saveLastPositionX(int value){
        mEditor.putInt(LAST_POSITION_X, value);
        mEditor.apply();
    }

    /**
     * A position that was never saved reads as 45 for x and 15 for y.
     */
    public int getLastPositionX(){
        return mSharedPreferences.getInt(LAST_POSITION_X, 45);
    }

    public void saveLastPositionY(int value){
        mEditor.putInt(LAST_POSITION_Y, value);
        mEditor.apply();
    }

    public int getLastPositionY(){
        return mSharedPreferences.getInt(LAST_POSITION_Y, 15);
    }

    public void saveLockPosition(boolean enabled){
        mEditor.putBoolean(LOCK_POSITION, enabled);
        mEditor.apply();
    }

    public boolean getLockPosition(){
        // Locking the position and vibration both default to off.
        return mSharedPreferences.getBoolean(LOCK_POSITION, false);
    }

    public void saveVibrate(boolean enabled){
        mEditor.putBoolean(VIBRATE, enabled);
        mEditor.apply();
    }

    public boolean getVibrate(){
        return mSharedPreferences.getBoolean(VIBRATE, false);
    }

    /**
     * The margin falls back to 32 and the size, further down, to 48 when they have never been
     * saved.
     */
    public int getMarginButton() {
        return mSharedPreferences.getInt(MARGIN_BUTTON, 32);
    }

    public void saveMarginButton(int value) {
        mEditor.putInt(MARGIN_BUTTON, value);
        mEditor.apply();
    }

    public int getSizeButton() {
        return mSharedPreferences.getInt(SIZE_BUTTON, 48);
    }

    public void saveSizeButton(int value) {
        mEditor.putInt(SIZE_BUTTON, value);
        mEditor.apply();
    }
}
