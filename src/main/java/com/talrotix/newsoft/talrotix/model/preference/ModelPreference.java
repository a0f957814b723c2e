package com.talrotix.newsoft.talrotix.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrotix.newsoft.talrotix.Constants;

public class ModelPreference {
    private SharedPreferences settings;

    public ModelPreference(Context context) {
        // The file name and the mode key are the same string.
        settings = context.getSharedPreferences(Constants.PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /*
     * Method to save browsing mode. There are two PREFERENCE_MODE, DARK 'dark' and LIGHT 'light'
     * @param mode browsing mode
     */
    public void saveBrowsingMode(String mode) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Constants.PREFERENCE_KEY, mode);
        editor.apply();
    }

    public String getBrowsingMode() {
        // Defaults to "dark" until a mode has been saved.
        return settings.getString(Constants.PREFERENCE_KEY, Constants.DARK_BROWSING_MODE);
    }

    /*
     * Method to save first start. Save variable is_first_start_black
     */
    public void saveFirstStart() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.IS_FIRST_START, false);
        editor.apply();
    }

    public boolean isFirstStart() {
        // True until saveFirstStart has been called once. Nothing here sets it back to true.
        return settings.getBoolean(Constants.IS_FIRST_START, true);
    }

    public void setAdblockEnabled(boolean isAdblockEnabled) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(Constants.IS_ADBLOCK_ENABLED, isAdblockEnabled);
        editor.apply();
    }

    public boolean isAdblockEnabled() {
        // Ad blocking is on until it is turned off.
        return settings.getBoolean(Constants.IS_ADBLOCK_ENABLED, true);
    }
}
