package com.sytevel.selfscan.models;

/**
 * An item linked to another one (for example a deposit crate), with the pack count it stands for.
 */
public interface MDCLinkedItemInformation
{
	String getItemDescription();
	String getLinkedBarcode();
	int getMultiPackCount();
}
