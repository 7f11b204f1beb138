package com.valvovo.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: string values in one SharedPreferences file.
 */
public class SettingsStore {

    /**
     * Default of the boolean-like settings. A fresh install reads
     * SETTING_KEY_IS_FIRST_TIME_OPENING_APP as this value, i.e. as a first run.
     */
    public static final String DEFAULT_VALUE = "true";

    private static final String PREFS_NAME = "app_settings";

    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
