package com.sytevel.selfscan.models;

/**
 * Basket totals of a shopping trip; money amounts in cents.
 */
public interface MDCTotalsInformation
{
	int getDeposit();
	int getDiscount();
	int getItemCount();
	int getPoints();
	int getSubTotal();
}
