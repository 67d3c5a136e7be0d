// Stand-in for the Facebook Android SDK: link share content.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private Uri contentUrl;

    @Override
    public String toString() {
        return "link " + contentUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
