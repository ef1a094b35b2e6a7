/*
 * Hands out the database manager for the language in the settings store. It keeps one lazily built
 * manager for "nl" and one slot for every other language. Each manager is built on first request
 * through the shared DatabaseCollectionManager, named "CRU_" plus the language, and reused on
 * later calls.
 */
package be.garmevik.cru.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.SettingsStore;

import com.obravia.android.core.data.orm.base.BaseDatabaseManager;
import com.obravia.android.core.data.orm.base.DatabaseCollectionManager;
import com.obravia.android.sparky.utils.SwitchableDataBaseManager;

public class CruSwitchableDatabaseManager extends SwitchableDataBaseManager {
    @NonNull
    private SettingsStore mSettingsStore;
    @Nullable
    private BaseDatabaseManager mDbManagerNL;
    @Nullable
    private BaseDatabaseManager mDbManagerFR;
    @NonNull
    private Context mAppContext;

    public CruSwitchableDatabaseManager(@NonNull final SettingsStore settingsStore, @NonNull final Context appContext) {
        this.mSettingsStore = settingsStore;
        this.mAppContext = appContext;
    }

    @Override
    public BaseDatabaseManager getCurrentDataBaseManager() {
        BaseDatabaseManager dbManager;

        // The language is read on every call, so switching it in the settings store switches the
        // returned manager; a null language would throw here.
        if (mSettingsStore.getLanguage().equals("nl")) {
            if (mDbManagerNL == null) {
                mDbManagerNL = DatabaseCollectionManager.getInstance().buildDatabaseManager(mAppContext, "CRU" + "_" + mSettingsStore.getLanguage());
            }
            dbManager = mDbManagerNL;
        } else {
            // Every language other than "nl" lands in this one slot. Its name uses the language
            // current at first build, and later calls reuse it whatever the language then is.
            if (mDbManagerFR == null) {
                mDbManagerFR = DatabaseCollectionManager.getInstance().buildDatabaseManager(mAppContext, "CRU" + "_" + mSettingsStore.getLanguage());
            }
            dbManager = mDbManagerFR;
        }

        return dbManager;
    }
}
