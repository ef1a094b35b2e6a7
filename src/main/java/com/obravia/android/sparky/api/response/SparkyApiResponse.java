/*
 * Empty generic base type extended by PageableResponse; it declares no members.
 */
package com.obravia.android.sparky.api.response;

import com.obravia.android.sparky.models.SparkyBaseEntitity;

public class SparkyApiResponse<E extends SparkyBaseEntitity> {

}
