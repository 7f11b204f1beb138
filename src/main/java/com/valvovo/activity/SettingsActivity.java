/*
 * Shows the general settings screen and mirrors each change into AppHelper's settings. On create,
 * the fragment loads pref_general, sets three switches and the backup host from AppHelper's stored
 * values, and registers itself as the change listener for all four. Each change is saved first.
 * The persistent-notification and app-enabled switches then also act: most cases start the sign-in
 * service with an action to show or remove the persistent notification or to stop, while turning
 * the app back on calls AppHelper.enableApp.
 */
package com.valvovo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.valvovo.beta.R;
import com.valvovo.util.AppHelper;

/**
 * Settings; MainActivity opens GeneralPreferenceFragment directly, without headers. The values
 * live in AppHelper's settings, not in the preferences' own storage.
 */
public class SettingsActivity extends DelegatePreferenceActivity {

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only GeneralPreferenceFragment may be loaded by name; any other fragment name in the
        // launching intent is refused.
        return GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment
            implements Preference.OnPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            Context ctx = getActivity();
            for (String key : new String[]{"SETTING_KEY_SHOW_PERSISTENT_NOTIF",
                    "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", "SETTING_KEY_APP_ENABLED"}) {
                SwitchPreference pref = (SwitchPreference) findPreference(key);
                // Stored values are strings, and a key never saved reads as "true", so each switch
                // starts on. Boolean.parseBoolean turns anything other than "true" (in any case)
                // into off.
                pref.setChecked(Boolean.parseBoolean(AppHelper.getSetting(ctx, key, "true")));
                pref.setOnPreferenceChangeListener(this);
            }
            EditTextPreference hostPref = (EditTextPreference) findPreference("SETTING_KEY_BACKUP_HOST");
            // The summary shows the current host; onPreferenceChange updates it on each later
            // edit.
            hostPref.setText(AppHelper.getSetting(ctx, "SETTING_KEY_BACKUP_HOST", "wifi-backup.example"));
            hostPref.setSummary(hostPref.getText());
            hostPref.setOnPreferenceChangeListener(this);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Context ctx = getActivity();
            String key = preference.getKey();
            AppHelper.saveSetting(ctx, key, String.valueOf(newValue));
            if ("SETTING_KEY_SHOW_PERSISTENT_NOTIF".equals(key)) {
                Intent intent = AppHelper.getSignInIntent(ctx);
                intent.setAction((Boolean) newValue ? "ACTION_SHOW_PERSISTENT_NOTIFICATION" : "ACTION_REMOVE_PERSISTENT_NOTIFICATION");
                ctx.startService(intent);
            } else if ("SETTING_KEY_APP_ENABLED".equals(key)) {
                if ((Boolean) newValue) {
                    AppHelper.enableApp(ctx);
                } else {
                    Intent intent = AppHelper.getSignInIntent(ctx);
                    intent.setAction("ACTION_KILL_SERVICE");
                    ctx.startService(intent);
                }
            } else if ("SETTING_KEY_BACKUP_HOST".equals(key)) {
                preference.setSummary(String.valueOf(newValue));
            }
            // Returning true lets the preference accept the new value, so the switch or text shown
            // matches what was just saved.
            return true;
        }
    }
}
