/*
 * DbManager calls onDataUpdated after saving a non-empty page of valid items for a listened-to
 * type.
 */
package com.obravia.android.sparky.listeners;

public interface SyncListener {
	public void onDataUpdated();
}
