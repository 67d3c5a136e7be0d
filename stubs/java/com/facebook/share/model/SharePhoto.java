// Stand-in for the Facebook Android SDK: a photo to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    Bitmap bitmap;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        /** setBitmap */
        public Builder a(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /** build */
        public SharePhoto c() {
            return photo;
        }
    }
}
