package be.garmevik.cru.data;

import android.content.Context;
import android.content.SharedPreferences;

import be.garmevik.cru.app.ApplicationController;

/**
 * Stores the app settings in the shared preferences.
 */
public class SettingsStore {

    // The preference keys
    private static String PREFS_LANGUAGE = "PREFS_LANGUAGE";
    /**
     * Sync timestamps use the dynamic keys "SYNCED_" plus the language instead of a constant.
     */
    private static String PREFS_FIRST_TIME = "PREFS_FIRST_TIME";

    private Context mContext;

    // Locales.
    public static final String EN = "en";
    public static final String FR = "fr";
    public static final String NL = "nl";

    /**
     * Pass the context to get access to shared prefs
     * @param context context to access shared prefs from
     */
    public SettingsStore(Context context) {
        mContext = context;
    }

    /**
     * Get the language setting for the app.
     */
    public String getLanguage() {
        // Every method uses this file name; renaming it loses all stored settings.
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        // Defaults to Dutch when never set.
        return sp.getString(PREFS_LANGUAGE, NL);
    }

    /**
     * Set the language for the preferences.
     * @param language The new language, either 'en', 'nl' or 'fr'
     */
    public void setLanguage(String language) {
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // No validation is done; any string is stored and also becomes part of the sync key.
        editor.putString(PREFS_LANGUAGE, language);
        // commit() writes synchronously, so the value is stored before updateAnalytics() is
        // called.
        editor.commit();

        ((ApplicationController)mContext.getApplicationContext()).updateAnalytics();
    }


    /**
     * Check if this is the first startup of the app
     * @return <code>true</code> when first time, otherwise <code>false</code>
     */
    public boolean isFirstTime() {
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        // Stays true until setFirstTime(false) is stored.
        return sp.getBoolean(PREFS_FIRST_TIME, true);
    }

    /**
     * Set the first time value to this value.
     * @param value the new first time value
     */
    public void setFirstTime(boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREFS_FIRST_TIME, value).apply();
    }

    /**
     * Store the current time as the last sync time for the current language.
     */
    public void setSynced() {
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        // Timestamps are kept per language, e.g. "SYNCED_fr". Switching language makes
        // hasSyncedToday check that language's own timestamp.
        sp.edit().putLong("SYNCED_" + this.getLanguage(), System.currentTimeMillis()).commit();
    }


    /**
     * A rolling 24-hour window, not a calendar day. 24*60*60*1000 = 86,400,000 ms, which fits in
     * an int. Never synced gives lastSync 0 and returns false; a clock set back makes the
     * difference negative and returns true.
     */
    public boolean hasSyncedToday() {
        SharedPreferences sp = mContext.getSharedPreferences("be.garmevik.cru.mobile", Context.MODE_PRIVATE);
        long lastSync = sp.getLong("SYNCED_" + this.getLanguage(), 0);

        return ((System.currentTimeMillis() - lastSync) <= (24 * 60 * 60 * 1000));
    }
}
