package com.obravia.android.sparky.management;

import android.support.annotation.NonNull;

import com.obravia.android.sparky.models.ISparkyCall;
import com.obravia.android.sparky.models.SparkyBaseEntitity;

import java.util.HashMap;

/**
 * The library in which calls are being managed. Use for adding /
 * interacting with a call to make the lib know the call can be synced based
 * on that call
 */
public class CallLibrary {
	/**
	 * One call per entity type. Adding a type again replaces its call. Not synchronized.
	 */
	@NonNull
	private HashMap<Class<? extends SparkyBaseEntitity>,ISparkyCall> mCalls
			= new HashMap<Class<? extends SparkyBaseEntitity>, ISparkyCall>();


	/**
	 * Add a call to the library
	 * @param par which extends SparkyBaseEntity
	 * @param call which extends ISparkyCall
	 */
	public void addSyncableObject(
		@NonNull Class<? extends SparkyBaseEntitity> par,
		@NonNull ISparkyCall call
	) {
		mCalls.put(par,call);
	}

	/**
	 * Returns the live map. Changes made by callers affect the library directly.
	 */
	public HashMap<Class<? extends SparkyBaseEntitity>,ISparkyCall>
	getSyncableObjects() {
		return this.mCalls;
	}
}
