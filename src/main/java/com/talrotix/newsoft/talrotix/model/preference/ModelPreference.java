package com.talrotix.newsoft.talrotix.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ModelPreference {
    private SharedPreferences settings;

    public ModelPreference(Context context) {
        // The file name and the mode key are the same string. Mode 0 is private access.
        settings = context.getSharedPreferences("talrotix.newsoft.mode", 0);
    }

    /*
     * Method to save browsing mode. There are two PREFERENCE_MODE, DARK 'dark' and LIGHT 'light'
     * @param mode browsing mode
     */
    public void saveBrowsingMode(String mode) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("talrotix.newsoft.mode", mode);
        editor.apply();
    }

    public String getBrowsingMode() {
        // Defaults to "dark" until a mode has been saved.
        return settings.getString("talrotix.newsoft.mode", "dark");
    }

    /*
     * Method to save first start. Save variable is_first_start_black
     */
    public void saveFirstStart() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_first_start_black", false);
        editor.apply();
    }

    public boolean isFirstStart() {
        // True until saveFirstStart has been called once. Nothing here sets it back to true.
        return settings.getBoolean("is_first_start_black", true);
    }

    public void setAdblockEnabled(boolean isAdblockEnabled) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_adblock_enabled", isAdblockEnabled);
        editor.apply();
    }

    public boolean isAdblockEnabled() {
        // Ad blocking is on until it is turned off.
        return settings.getBoolean("is_adblock_enabled", true);
    }
}
