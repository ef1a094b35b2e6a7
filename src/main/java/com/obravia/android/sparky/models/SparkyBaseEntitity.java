package com.obravia.android.sparky.models;

import android.support.annotation.NonNull;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.base.BaseEntity;

/**
 * Base of every entity Sparky syncs.
 */
public abstract class SparkyBaseEntitity implements BaseEntity {
	/**
	 * DbManager sets this column to 1 on every row of a type when its sync starts and deletes the
	 * rows still flagged when it ends. A received entity is saved with false, so its row stays.
	 */
	@Column
	private boolean sparky_deleted;

	@NonNull
	@Override
	public abstract String getId();
}
