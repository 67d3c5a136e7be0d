/*
 * Account platforms as shared static instances with a name and numeric id, looked up by either;
 * the protected constructor lets subclasses add platforms, which these lookups will not return.
 */
package com.brirator.core.common.status;

public class Platform {

	public static Platform UNDEFINED = new Platform("UNDEFINED", 0);

	public static Platform GP = new Platform("GP", 1);

	public static Platform FB = new Platform("FB", 2);

	public static Platform GUEST = new Platform("GUEST", 3);

	public static Platform PT = new Platform("PT", 4);

	protected String name;
	protected int id;

	protected Platform(String pName, int pId) {
		this.name = pName;
		this.id = pId;
	}

	/**
	 * Ids 1 to 4 map to their platform; any other id, including 0, yields UNDEFINED.
	 */
	public static Platform getPlatformDefById(int pId) {
		if (pId == GP.getPlatformId()) {
			return GP;
		}

		if (pId == FB.getPlatformId()) {
			return FB;
		}

		if (pId == GUEST.getPlatformId()) {
			return GUEST;
		}

		if (pId == PT.getPlatformId()) {
			return PT;
		}

		return UNDEFINED;
	}

	public static Platform getPlatformDefByName(String pName) {
		// Input is upper-cased, so "fb" matches FB; a null name throws NullPointerException.
		if (pName.toUpperCase().equals(GP.getPlatformName())) {
			return GP;
		}

		if (pName.toUpperCase().equals(FB.getPlatformName())) {
			return FB;
		}

		if (pName.toUpperCase().equals(GUEST.getPlatformName())) {
			return GUEST;
		}

		if (pName.toUpperCase().equals(PT.getPlatformName())) {
			return PT;
		}

		return UNDEFINED;
	}

	public int getPlatformId() {
		return id;
	}

	public String getPlatformName() {
		return name;
	}

}
