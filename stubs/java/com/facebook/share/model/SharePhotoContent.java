// Stand-in for the Facebook Android SDK: photo share content.
package com.facebook.share.model;

public class SharePhotoContent {
    private SharePhoto photo;

    @Override
    public String toString() {
        return "photo " + photo.bitmap.getWidth() + "x" + photo.bitmap.getHeight();
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            // Each call replaces the one photo, whereas the SDK's addPhoto appends to a list.
            content.photo = photo;
            return this;
        }

        public SharePhotoContent build() {
            return content;
        }
    }
}
