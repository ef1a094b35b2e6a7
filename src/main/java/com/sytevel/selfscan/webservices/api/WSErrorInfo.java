/*
 * Maps the numeric error codes in service replies to named constants; fromValue searches all
 * constants in order and returns Unknown for any unlisted code, e.g. 150 gives Unknown.
 */
package com.sytevel.selfscan.webservices.api;

public enum WSErrorInfo {
Unknown(0), AppVersionOutOfDate(1), LoyaltyCardNotRegistered(
100), LoyaltyCardBlocked(101), OfflineDatabaseNotFound(
102), ItemNotFound(200), SpecialItem(201), UniqueItemAlreadyScanned(
202);

public static WSErrorInfo fromValue(int value) {
	for (WSErrorInfo info : values()) {
		if (info.getValue() == value) {
			return info;
		}
	}
	return Unknown;
}

private final int value;

WSErrorInfo(int errorValue) {
	this.value = errorValue;
}

public int getValue() {
	return value;
}

}
