package com.brineria.gameworks.release_config;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131427362;

        public string() {
        }
    }
}
