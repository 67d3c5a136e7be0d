/*
 * Holds an event's category, code, description and string properties. It can be made in two ways:
 * through the public constructor, which takes a category, or through the nested Builder, which
 * fills one instance in place and returns it from build. Because build returns that same instance,
 * calling build twice gives one shared object, and builder calls made afterwards change it.
 */
package com.brirator.core.common.event.info;

import com.brirator.core.common.status.EventCategory;

import java.util.Map;

public class EventInfo {

	protected EventCategory eventType;

	public String code;
	public String description;
	public Map<String, String> properties;

	private EventInfo() {
	}

	/**
	 * The private no-argument constructor is reachable only from Builder. This one sets the
	 * category and leaves code, description and properties null.
	 */
	public EventInfo(EventCategory eventCategory) {
		this.eventType = eventCategory;
	}

	public EventCategory getEventType() {
		return eventType;
	}

	public void setEventType(EventCategory eventType) {
		this.eventType = eventType;
	}

	public static class Builder {

		private EventInfo info;

		public Builder() {
			info = new EventInfo();
		}

		public EventInfo build() {
			return info;
		}

		/**
		 * Stores the number as its decimal text, so 200 becomes "200". Through string
		 * concatenation a null Integer becomes the text "null".
		 */
		public Builder code(Integer value) {
			info.code = value + "";
			return this;
		}

		public Builder code(String value) {
			info.code = value;
			return this;
		}

		public Builder description(String value) {
			info.description = value;
			return this;
		}

		public Builder eventType(EventCategory value) {
			info.eventType = value;
			return this;
		}

		/**
		 * The map is assigned as given, so later changes to it show in the built info.
		 */
		public Builder properties(Map<String, String> value) {
			info.properties = value;
			return this;
		}

	}

}
