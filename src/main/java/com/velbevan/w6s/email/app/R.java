package com.velbevan.w6s.email.app;

public class R {

    public static final class string {
        public static int account_delete_dlg_instructions_fmt  = 0x7f14007b;
        public static int account_setup_oauth_description      = 0x7f140186;
        public static int default_signature                    = 0x7f140654;
        public static int dialog_openkeychain_info_text        = 0x7f1406df;
        public static int global_settings_privacy_hide_useragent_detail = 0x7f1409f4;
        public static int push_info_notification_explanation_text = 0x7f140f6f;

        private string() {
        }
    }
}
