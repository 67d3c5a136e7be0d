package com.brirator.facebook;

public final class R {
    /**
     * 字符串资源
     */
    public static final class string {
        private string() {
        }

        public static final int facebook_app_id = 2131558508;

        public static final int facebook_authorities = 2131558509;

        public static final int fb_login_protocol_scheme = 2131558513;


        public static final int tips_fb_share_needfbclient = 2131558585;

    }
    /**
     * 颜色资源
     */
    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2131034159;

        public static final int colorPrimary = 2131034161;

        public static final int colorPrimaryDark = 2131034162;
    }

}
