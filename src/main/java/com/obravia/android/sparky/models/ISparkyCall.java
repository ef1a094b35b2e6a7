package com.obravia.android.sparky.models;

/**
 * A call Sparky can run to sync an entity type. ApiManager runs only PageableCalls.
 */
public interface ISparkyCall {
}
