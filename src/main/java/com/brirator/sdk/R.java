package com.brirator.sdk;

public final class R {
    public static final class string {
        private string() {
        }

        public static final int dl_btn_exit_cancel = 2131558493;
        public static final int dl_btn_exit_ok = 2131558494;
        public static final int dl_btn_rateus_cancel = 2131558495;
        public static final int dl_btn_rateus_ok = 2131558496;
        public static final int tips_exit = 2131558584;
        public static final int tips_init_failed = 2131558586;
        public static final int tips_init_failed_nonetwork = 2131558587;
        public static final int tips_init_towifi = 2131558588;
        public static final int tips_init_try = 2131558589;
        public static final int tips_login_failed = 2131558590;
        public static final int tips_rateus = 2131558597;
        public static final int url_privacypolicy = 2131558602;
        public static final int url_termsofservice = 2131558605;
    }
}
