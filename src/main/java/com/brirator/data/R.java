package com.brirator.data;

public final class R {
    public static final class string {
        private string() {
        }

        public static final int url_datareport = 2131558601;
    }
}
