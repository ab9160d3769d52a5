package com.dranedex.hippo.googleplay;

public final class R {

        public static final class mipmap {
        public static final int ic_launcher = 2130903040;

        public static final int ic_launcher_round =2130903041;
    }
    public static final class string {
        public static final int app_name = 2131099811;
    }
}
