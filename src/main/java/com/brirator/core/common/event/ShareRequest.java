/*
 * Event asking to share content to a platform named by a free string, from a given activity, built
 * through the nested Builder. The constructor always sets the type to SHARE_REQ through
 * BaseEvent's setter, which is why this Builder, unlike PermissionRequest's, takes no event type.
 */
package com.brirator.core.common.event;

import android.app.Activity;

import com.brirator.core.common.share.ShareParams;
import com.brirator.core.common.status.EventType;

public class ShareRequest extends BaseEvent {

    private String platform;
    private ShareParams shareObject;
    private Activity activity;

    /**
     * BaseEvent's no-argument constructor runs first, then the type is set and the builder's
     * values are copied.
     */
    private ShareRequest(Builder builder) {
        setEventType(EventType.SHARE_REQ);
        this.platform = builder.platform;
        this.activity = builder.activity;
        this.shareObject = builder.shareObject;
    }


    public Activity getActivity() {
        return activity;
    }

    public String getPlatform() {
        return platform;
    }

    public ShareParams getShareObject() {
        return shareObject;
    }

    public static final class Builder {
        private String platform;
        private ShareParams shareObject;
        private Activity activity;

        public Builder() {
        }

        public Builder platform(String val) {
            platform = val;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder shareObject(ShareParams val) {
			shareObject = val;
            return this;
        }

        public ShareRequest build() {
            return new ShareRequest(this);
        }
    }
}
