package com.pelreza.common;

public final class R {
    private R() {
    }

    public static final class anim {

        /**
         * dialog_bottom_in
         */
        public static final int dialog_bottom_in = 2130772003;
        /**
         * dialog_bottom_out
         */
        public static final int dialog_bottom_out = 2130772004;
        /**
         * dialog_left_in
         */
        public static final int dialog_left_in = 2130772007;
        /**
         * dialog_left_out
         */
        public static final int dialog_left_out = 2130772008;
        /**
         * dialog_right_in
         */
        public static final int dialog_right_in = 2130772009;
        /**
         * dialog_right_out
         */
        public static final int dialog_right_out = 2130772010;
        /**
         * dialog_scale_in
         */
        public static final int dialog_scale_in = 2130772011;
        /**
         * dialog_scale_out
         */
        public static final int dialog_scale_out = 2130772012;
        /**
         * dialog_top_in
         */
        public static final int dialog_top_in = 2130772013;
        /**
         * dialog_top_out
         */
        public static final int dialog_top_out = 2130772014;

        private anim() {
        }
    }

    public static final class drawable {
        /**
         * dialog_bg
         */
        public static final int dialog_bg = 2131165315;

        /**
         * white_shape_5dp
         */
        public static final int white_shape_5dp = 2131165525;

        private drawable() {
        }
    }

    public static final class string {
        /**
         * app_name
         */
        public static final int app_name = 2131689513;

        private string() {
        }
    }

    public static final class style {
        /**
         * dialog_anim_bottom
         */
        public static final int dialog_anim_bottom = 2131756065;
        /**
         * dialog_anim_left
         */
        public static final int dialog_anim_left = 2131756066;
        /**
         * dialog_anim_right
         */
        public static final int dialog_anim_right = 2131756067;
        /**
         * dialog_anim_top
         */
        public static final int dialog_anim_top = 2131756068;
        /**
         * dialog_zoom
         */
        public static final int dialog_zoom = 2131756069;

        private style() {
        }
    }
}
