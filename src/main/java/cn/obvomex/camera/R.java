package cn.obvomex.camera;

/**
 * R of the camera module, whose layout is res/layout/act_camera.xml. Like the other modules' R
 * files, its ids share the app's 0x7f space (iv_back is the app's own id); the build pins them.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int camera_shadow = 0x7f080700;
        public static final int group_action = 0x7f080701;
        public static final int group_album = 0x7f080702;
        public static final int group_torch = 0x7f080703;
        public static final int iv_back = 2131231219;
        public static final int iv_take = 0x7f080704;
        public static final int iv_torch = 0x7f080705;
        public static final int preview = 0x7f080706;
        public static final int tv_retake = 0x7f080707;
        public static final int tv_take_tips = 0x7f080708;
        public static final int tv_upload = 0x7f080709;
        public static final int view_album = 0x7f08070a;
        public static final int view_torch = 0x7f08070b;
    }

    public static final class layout {
        public static final int act_camera = 0x7f0b0300;
    }
}
