package com.sytevel.selfscan.delegate;

import com.sytevel.selfscan.models.MDCReturnInformation;

/**
 * Progress of reading the coupons of the shopping trip; each callback gets the
 * identifier the caller passed in.
 */
public interface MDCGetCouponsDelegate {

	void mDCgetCouponsStarted(String identifier);

	void mDCgetCouponsFinished(MDCReturnInformation returnInformation, String identifier);

	void mDCgetCouponsFailed(MDCReturnInformation returnInformation, String identifier);
}
