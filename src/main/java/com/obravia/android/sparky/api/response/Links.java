/*
 * Holds a page's previous and next links; a null next link stops ApiManager's paging loop.
 */
package com.obravia.android.sparky.api.response;

import android.support.annotation.Nullable;

public class Links {
	@Nullable
	private String prev;

	@Nullable
	public String getPrev() {
		return this.prev;
	}

	@Nullable
	public String getNext() {
		return this.next;
	}

	@Nullable
	private String next;
}
