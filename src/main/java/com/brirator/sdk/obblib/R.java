package com.brirator.sdk.obblib;

public final class R {
    public static final class string {

        private string() {
        }

        public static final int obb_key = 2131558536;

        public static final int tips_download_paused = 2131558581;

        public static final int tips_download_towifi = 2131558582;

        public static final int tips_download_try = 2131558583;

        public static final int tips_obb_unzip = 2131558593;

        public static final int tips_obb_unzipfailed = 2131558594;

        public static final int tips_obb_validate = 2131558595;
    }
}
