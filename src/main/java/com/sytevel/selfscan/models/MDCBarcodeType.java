/*
 * Lists the kinds of barcode an item can carry; ItemInformation starts with MDCBarcodeTypeDefault.
 */
package com.sytevel.selfscan.models;

public enum MDCBarcodeType {
	MDCBarcodeTypeDefault,
	MDCBarcodeTypePrice,
	MDCBarcodeTypeLiquidation,
	MDCBarcodeTypeEndOfTicket,
	MDCBarcodeTypePriceUnique,
	MDCBarcodeTypeQuantity,
	MDCBarcodeTypeVirtualItem,
	MDCBarcodeTypeHostess
}
