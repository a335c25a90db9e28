package com.xs.detectphone;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int shape_black_r12 = 2131165500;

        private drawable() {
        }
    }

    public static final class id {
        public static final int guma_llLodding = 2131231139;
        public static final int guma_webview = 2131231140;
        public static final int imageView = 2131231159;
        public static final int net_speed = 2131231400;
        public static final int textView15 = 2131231620;
        public static final int textView16 = 2131231621;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_guma_web = 2131427378;
        public static final int dialog_loading = 2131427425;
        public static final int i4_dialog = 2131427489;
        public static final int otg_dialog = 2131427600;

        private layout() {
        }
    }
}
