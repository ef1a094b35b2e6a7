/*
 * Reads and writes boolean, int and string values by key in one preferences store with a fixed
 * name, opened with the instance's password. Every getter and setter builds a fresh
 * SecurePreferences on the application held by MDCSelfscan's shared instance, so nothing is cached
 * between calls. That shared instance must already hold an application before any call. The
 * no-argument constructor uses the class default password.
 */
package com.sytevel.selfscan.helpers.storage;

import com.sytevel.selfscan.MDCSelfscan;

public class MDCPersistantStorage {
    private static SecurePreferences getPreferences(String password) {
        return new SecurePreferences(MDCSelfscan.sharedInstance().getApplication(), "MDCSelfscan-preferences", password, true);
    }

    private static final String DEFAULT_PASSWORD = "REPLACE_WITH_STORAGE_PASSWORD";

    private String password;

    public MDCPersistantStorage() {
        this.password = DEFAULT_PASSWORD;
    }

    public MDCPersistantStorage(String password) {
        this.password = password;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SecurePreferences preferences = getPreferences(this.password);

        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        SecurePreferences preferences = getPreferences(this.password);

        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        SecurePreferences preferences = getPreferences(this.password);

        // Any exception while reading is printed and turned into an empty string, the same result
        // as a missing key.
        try {
            return preferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Setters take the value first and the key second, the reverse of the getters.
     */
    public void setBoolean(boolean value, String key) {
        SecurePreferences preferences = getPreferences(this.password);

        preferences.put(key, value);
    }

    public void setInt(int value, String key) {
        SecurePreferences preferences = getPreferences(this.password);

        preferences.put(key, value);
    }

    public void setString(String value, String key) {
        SecurePreferences preferences = getPreferences(this.password);

        // A null value deletes the key instead of storing null.
        if(value == null) {
            preferences.removeValue(key);
        } else {
            try {
                preferences.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
