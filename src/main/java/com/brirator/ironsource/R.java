package com.brirator.ironsource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static final int debug_is = 0x7f040005;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0d0026;
        public static final int appkey_admob = 0x7f0d0027;
        public static final int appkey_is = 0x7f0d0029;
    }
}
