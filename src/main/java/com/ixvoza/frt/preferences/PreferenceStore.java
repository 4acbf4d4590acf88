package com.ixvoza.frt.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole process. A missing string reads as "", so callers use
 * results without null checks. The callers use several names for the same get and put; each alias
 * calls getString, putString or putBoolean.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The application context is kept, so the static instance never holds on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences("frt_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each build an instance. Contexts passed after the first
     * call are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads a value stored as an int by put(String, int); 0 when missing.
     */
    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Int values must be read back with readInt; getString on that key throws ClassCastException.
     */
    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String get(String key) {
        return getString(key);
    }

    public String getPref(String key) {
        return getString(key);
    }

    public String getPreference(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String read(String key) {
        return getString(key);
    }

    public String readString(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public void save(String key, String value) {
        putString(key, value);
    }

    public void savePref(String key, String value) {
        putString(key, value);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }
}
