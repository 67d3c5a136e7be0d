/*
 * Maps each analytics category to its event name. The only category, AD_EVENT, is named
 * "ad_event".
 */
package com.brirator.core.common.status;

/**
 * eventId is the analytics event name of the category.
 */
public enum EventCategory {
	AD_EVENT("ad_event");

	public final String eventId;

	private EventCategory(String eventId) {
		this.eventId = eventId;
	}
}
