/*
 * Reads the user's settings from the default shared preferences.
 */
package com.wellaren.manager;

import android.content.Context;

/**
 * The user's settings, kept in the default shared preferences.
 */
public final class PreferenceManager {

    /**
     * The preference key; screens that write this setting must use the same string.
     */
    public static final String WIFI_ONLY = "wifi_only";
    private final Context context;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    /** Whether downloads wait for Wi-Fi. */
    public boolean isWifiOnly() {
        // false until the user sets it.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WIFI_ONLY, false);
    }
}
