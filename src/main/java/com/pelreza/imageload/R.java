package com.pelreza.imageload;

public final class R {
    private R() {}

    public static final class attr {
        public static final int angleCount = 0x7f030033;
        public static final int borderRadius = 0x7f03006b;
        public static final int currentAngle = 0x7f03014a;
        public static final int type = 0x7f030534;

        private attr() {}
    }

    public static final class id {
        public static final int circle = 0x7f0800ba;
        public static final int multi = 0x7f080293;
        public static final int round = 0x7f08030d;

        private id() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f0029;

        private string() {}
    }

    public static final class styleable {
        public static final int[] RoundImageView = { 0x7f030033, 0x7f03006b, 0x7f03014a, 0x7f030534 };
        public static final int RoundImageView_angleCount = 0;
        public static final int RoundImageView_borderRadius = 1;
        public static final int RoundImageView_currentAngle = 2;
        public static final int RoundImageView_type = 3;

        private styleable() {}
    }
}
