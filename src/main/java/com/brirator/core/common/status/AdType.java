/*
 * Maps each ad kind to a fixed number and name. For example, REWARDEDVIDEO has type 3 and typeName
 * "rewardedVideo". Both fields are public and final.
 */
package com.brirator.core.common.status;

/**
 * type is the number sent to Unity; typeName is the name reported to analytics.
 */
public enum AdType {
	BANNER(1, "banner"), INTERSTITIAL(2, "interstitial"), REWARDEDVIDEO(3, "rewardedVideo"), OFFERWALL(4,
			"offerwall");

	public final int type;
	public final String typeName;

	private AdType(int type, String typeName) {
		this.type = type;
		this.typeName = typeName;
	}
}
