/*
 * Loads the hotspot names from the raw resource known_ssids into the SSID table, one row per
 * non-blank line, then starts MainActivity and finishes. The work runs synchronously in onCreate
 * before the next screen starts, and no layout is ever shown.
 */
package com.valvovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.valvovo.beta.R;
import com.valvovo.database.SsidDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Fills the SSID database with the known public-hotspot names shipped in res/raw, then goes on
 * to MainActivity.
 */
public class SettingUpActivity extends AppCompatActivity {
    private static final String tag = SettingUpActivity.class.getSimpleName();

    void fillSsidDatabase() {
        SsidDatabase db = new SsidDatabase(getBaseContext());
        db.open();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.known_ssids), StandardCharsets.UTF_8))) {
            String line;
            // Each line is trimmed, so surrounding spaces never reach the table and blank lines
            // are skipped; for example "  Free Hotspot " is stored as "Free Hotspot".
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    db.insert(line);
                }
            }
        } catch (IOException e) {
            // A read error is only logged. Rows inserted before it stay, and setup still goes on
            // to MainActivity.
            Log.e(tag, "Failed to read the known SSIDs", e);
        }
        db.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillSsidDatabase();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }
}
