package com.pelreza.dialogfragment;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int CE6454A = 2131034112;
        public static final int bg_loading = 2131034150;
        public static final int ce0e0e0 = 2131034182;
        public static final int c333333 = 2131034169;
        public static final int c666666 = 2131034170;
        public static final int c999999 = 2131034171;
        public static final int ce6454a = 2131034183;
        public static final int white = 2131034859;
        public static final int red = 2131034811;
        public static final int strokeColor = 2131034833;
        public static final int rippelColor = 2131034825;
        public static final int backgroud_gray = 2131034145;
        public static final int orderitemstatus = 2131034745;
        public static final int cffd28c = 2131034185;
        public static final int cff9c03 = 2131034184;

        private color() {
        }
    }

    public static final class drawable {
        public static final int btn_assuere_border_bg_nol = 2131165295;
        public static final int btn_assuere_border_bg_sel = 2131165296;
        public static final int btn_cancel_border_bg_nol = 2131165297;
        public static final int btn_cancel_border_bg_sel = 2131165298;
        public static final int lib_ui_btn_border_bg_nol = 2131165358;
        public static final int lib_ui_btn_border_bg_sel = 2131165359;
        public static final int lib_ui_roundlayout = 2131165360;
        public static final int lib_ui_selector_btn_border_bg = 2131165361;
        public static final int selector_btn_assuere_border_bg = 2131165499;
        public static final int selector_btn_cancel_border_bg = 2131165500;
        public static final int sy_dialog_img_empty = 2131165505;
        public static final int sy_dialog_img_error = 2131165506;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_title = 2131230994;
        public static final int dialog_content = 2131230988;
        public static final int btn_ok = 2131230860;
        public static final int btn_cancel = 2131230857;
        public static final int dialog_loading_layout_id = 2131230993;
        public static final int dialog_empty_layout_id = 2131230989;
        public static final int dialog_empty_tv_id = 2131230990;
        public static final int dialog_error_layout_id = 2131230991;
        public static final int dialog_error_tv_id = 2131230992;
        public static final int vb_empty = 2131232055;
        public static final int vb_error = 2131232056;
        public static final int vb_loading = 2131232057;
        public static final int layout_content = 2131231283;
        public static final int layout_havemsg = 2131231284;
        public static final int txt_onlytitle = 2131232045;

        private id() {
        }
    }

    public static final class layout {
        public static final int lib_ui_layout_dialog_default = 2131427521;
        public static final int lib_dialog_default_empty = 2131427517;
        public static final int lib_dialog_default_error = 2131427518;
        public static final int lib_dialog_default_loading = 2131427519;
        public static final int lib_dialog_layout_loading_view = 2131427520;

        private layout() {
        }
    }

    public static final class anim {
        public static final int push_bottom_in = 2130772049;
        public static final int push_bottom_out = 2130772050;
        public static final int view_fade_in = 2130772051;
        public static final int view_fade_out = 2130772052;

        private anim() {
        }
    }

    public static final class style {
        public static final int translate_style = 2131756074;
        public static final int AnimUp = 2131755012;

        private style() {
        }
    }

    public static final class string {
        public static final int sy_dialog_error_reload = 2131689928;
        public static final int sy_dialog_error = 2131689927;
        public static final int app_name = 2131689513;
        public static final int sy_dialog_empty_data = 2131689926;

        private string() {
        }
    }

    public static final class attr {
        public static final int backgroundColorId = 2130903113;
        public static final int emptyLayoutId = 2130903441;
        public static final int emptyTextStr = 2130903442;
        public static final int errorLayoutId = 2130903459;
        public static final int errorTextStr = 2130903462;
        public static final int loadingLayoutId = 2130903773;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] DialogLoadingView;
        public static final int DialogLoadingView_backgroundColorId = 0;
        public static final int DialogLoadingView_emptyLayoutId = 1;
        public static final int DialogLoadingView_emptyTextStr = 2;
        public static final int DialogLoadingView_errorLayoutId = 3;
        public static final int DialogLoadingView_errorTextStr = 4;
        public static final int DialogLoadingView_loadingLayoutId = 5;

        static {
            DialogLoadingView = new int[]{
                    R.attr.backgroundColorId,
                    R.attr.emptyLayoutId,
                    R.attr.emptyTextStr,
                    R.attr.errorLayoutId,
                    R.attr.errorTextStr,
                    R.attr.loadingLayoutId
            };
        }

        private styleable() {
        }
    }
}
