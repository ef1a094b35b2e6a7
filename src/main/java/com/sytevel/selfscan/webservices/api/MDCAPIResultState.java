/*
 * Outcome of a service call: succeeded, cancelled or failed.
 */
package com.sytevel.selfscan.webservices.api;

public enum MDCAPIResultState {
SUCCEEDED, CANCELLED, FAILED
}
