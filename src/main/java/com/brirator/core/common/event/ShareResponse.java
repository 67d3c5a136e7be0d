/*
 * Event reporting the outcome of a share on a named platform, carrying a Result; the constructor
 * always sets the type to SHARE_RES, so builders supply only platform and result.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.entity.Result;
import com.brirator.core.common.status.EventType;

public class ShareResponse extends BaseEvent {
	
	private String platform;
	private Result res;

	private ShareResponse(Builder builder) {
		setEventType(EventType.SHARE_RES);
		this.platform = builder.platform;
		this.res = builder.res;
	}

	public String getPlatform() {
		return platform;
	}

	public Result getRes() {
		return res;
	}

	public static final class Builder {
		private String platform;
		private Result res;

		public Builder() {
		}

		public Builder platform(String val) {
			platform = val;
			return this;
		}

		public Builder res(Result val) {
			res = val;
			return this;
		}

		public ShareResponse build() {
			return new ShareResponse(this);
		}
	}
}
