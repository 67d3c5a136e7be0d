/*
 * Event for a permission request or its outcome, whose kind comes from the EventType given to the
 * Builder's constructor and passed on to BaseEvent. It carries the activity, permission names, a
 * boolean result array and a description; the description is the only field that can change after
 * build.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.status.EventType;

public class PermissionRequest extends BaseEvent{

	private String[] permissions;
	private boolean[] results;
	private Activity activity;
	private String description;
	private PermissionRequest() {
	}

	private PermissionRequest(Builder builder) {
		super(builder.eventType);
		this.activity = builder.activity;
		this.permissions = builder.permissions;
		this.results = builder.results;
		this.description = builder.description;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getDes() {
		return description;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public boolean[] getResults() {
		return results;
	}

	public void setDes(String description) {
		this.description = description;
	}

	public static final class Builder {
		private String[] permissions;
		private boolean[] results;
		private Activity activity;
		private String description;
		private EventType eventType;

		/**
		 * The event type is required up front; the other fields are optional and stay null if
		 * never set.
		 */
		public Builder(EventType type) {
			this.eventType = type;
		}

		public Builder activity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public PermissionRequest build() {
			return new PermissionRequest(this);
		}

		public Builder des(String des) {
			this.description = des;
			return this;
		}

		public Builder permissions(String[] permissions) {
			this.permissions = permissions;
			return this;
		}

		public Builder results(boolean[] results) {
			this.results = results;
			return this;
		}
	}
}
