package com.brineria.gamweorks_payment_java;

public final class R {
    public final static class layout {
        public final static int activity_splash_launcher=0x7f09001c;
    }

    public final static class id {
        public final static int splashView=0x7f070127;
    }

    public final static class style {
        public final static int SplashActivity=0x7f0c00c0;
        public final static int permission_PermissionActivity=0x7f0c0171;
    }

    public final static class string {
        public final static int permission_cancel=0x7f0b0071;
        public final static int permission_message_permission_failed=0x7f0b0072;
        public final static int permission_message_permission_rationale=0x7f0b0073;
        public final static int permission_resume=0x7f0b007e;
        public final static int permission_setting=0x7f0b007f;
        public final static int permission_title_permission_failed=0x7f0b0080;
        public final static int permission_title_permission_rationale=0x7f0b0081;
        public final static int plugin_name=0x7f0b0083;
    }
}
