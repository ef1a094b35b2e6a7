/*
 * Maps integer codes 0 to 11 onto kinds of media information and back, so codes from stored or
 * received data can become constants.
 */
package com.sytevel.selfscan.models;

public enum MDCInformationType
{
	MDCInformationTypeCouponInformation(0),
	MDCInformationTypeAdditionalInformation(1),
	MDCInformationTypeAllergyInformation(2),
	MDCInformationTypeNutritionalInformation(3),
	MDCInformationTypeAgeRequirementMessage(4),
	MDCInformationTypePromotionMessage(5),
	MDCInformationTypeItemMessage(6),
	MDCInformationTypeDetailedItemDescription(7),
	MDCInformationTypeAdvertisementImage(8),
	MDCInformationTypeAdvertisementVideo(9),
	MDCInformationTypeAdvertisementAudio(10),
	MDCInformationTypeDuplicateMessage(11);

	private final int value;

	/**
	 * Scans the constants in order for a matching code; an unknown code such as 12 or -1 falls
	 * back to coupon information, so it gives the same result as code 0.
	 */
	public static MDCInformationType fromValue(int value)
	{
		for(MDCInformationType type : MDCInformationType.values())
		{
			if(type.getValue() == value)
			{
				return type;
			}
		}

		return MDCInformationType.MDCInformationTypeCouponInformation;
	}

	private MDCInformationType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}
}
