package com.huawei.android.hms.openid;

public final class R {

    private R() {
    }

    public static final class string {
        public static int push_cat_body = 2132021096;
        public static int push_cat_head = 2132021097;
        public static int hms_bindfaildlg_message = 2132019819;
        public static int hms_bindfaildlg_title = 2132019820;
        public static int hms_confirm = 2132019821;
        public static int hms_apk_not_installed_hints = 2132019818;
        public static int hms_is_spoof = 2132019822;
        public static int hms_spoof_hints = 2132019824;

        private string() {
        }
    }

    public static final class id {
        public static int enable_service_text = 2131362828;

        private id() {
        }
    }

    public static final class color {
        public static int emui_color_gray_1 = 2131099851;
        public static int emui_color_gray_10 = 2131099852;
        public static int emui_color_gray_7 = 2131099853;

        private color() {
        }
    }

}
