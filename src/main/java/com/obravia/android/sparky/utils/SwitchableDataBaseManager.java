package com.obravia.android.sparky.utils;

import com.obravia.android.core.data.orm.base.BaseDatabaseManager;

/**
 * Hands out the database manager in use, e.g. the one of the current language. Callers ask for it
 * on every access, so a switch takes effect at once.
 */
public abstract class SwitchableDataBaseManager {
	public abstract BaseDatabaseManager getCurrentDataBaseManager();
}
