/*
 * Keeps app settings in one eagerly created instance: an in-memory SettingsState plus two values
 * in a private preferences file. init must hand it a context first; until then every preference
 * method returns at once and getDeviceAddress yields an empty string. The paired flag is loaded
 * once in init and written back on each setPaired, while the device address is read from and
 * written to the file directly on each call.
 */
package com.alrorio.author.igla.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton. Only the paired flag and the device address reach SharedPreferences;
 * the other state lives in memory only.
 */
public class AppSettings {
    private static AppSettings instance = new AppSettings();

    /**
     * Application context from init; while it is null, every preference access is skipped.
     */
    Context context;

    private void loadPreferences() {
        if (null == context) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("com.alrorio.author.igla.settings", Context.MODE_PRIVATE);
        state.paired = sp.getBoolean("Pairing", false);
    }

    private void savePreferences() {
        if (null == context) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("com.alrorio.author.igla.settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("Pairing", state.paired);

        // apply updates the in-memory preferences at once and writes the file in the background
        // without blocking the caller.
        editor.apply();
    }

    public class SettingsState {
        public boolean enabled = false;
        public int mode = 3;
        public int txPower = -12;
        public String deviceId = "";
        public boolean paired = false;

    }

    private SettingsState state = new SettingsState();

     public static AppSettings getInstance() {
        return instance;
    }

    public String getDeviceAddress() {
        if (null == context) {
            return "";
        }

        SharedPreferences sp = context.getSharedPreferences("com.alrorio.author.igla.settings", Context.MODE_PRIVATE);

        // Read from the file on every call; empty when nothing has been saved yet.
        return sp.getString("Device", "");
    }

    public SettingsState getStateCopy () {
        // A separate object is returned, so callers can read or change it without touching the
        // shared state.
        SettingsState r = new SettingsState();

        r.enabled = state.enabled;
        r.mode = state.mode;
        r.txPower = state.txPower;
        r.deviceId = state.deviceId;
        r.paired = state.paired;

        return r;
    }

    public void saveDeviceAddress(String address) {
        if (null == context) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("com.alrorio.author.igla.settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("Device", address);

        editor.apply();
    }

    public void setEnabled(boolean enabled) {
        this.state.enabled = enabled;
    }

    /**
     * Must run before paired is read, or every reader sees the default false.
     */
    public void init(Context context) {
        // The application context is kept rather than the given one, so the singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.loadPreferences();
    }

    public void setMode(int mode) {
        this.state.mode = mode;
    }

    /**
     * Only paired is persisted at once; setEnabled and setMode are lost when the process ends.
     */
    public void setPaired(boolean paired) {
        this.state.paired = paired;

        this.savePreferences();
    }
}
