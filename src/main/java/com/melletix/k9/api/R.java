package com.melletix.k9.api;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int about_library = 2131558428;
        public static int account_list = 2131558429;
        public static int account_list_item = 2131558430;
        public static int account_setup_account_type = 2131558431;
        public static int account_setup_basics = 2131558432;
        public static int account_setup_check_settings = 2131558433;
        public static int account_setup_composition = 2131558434;
        public static int account_setup_incoming = 2131558435;
        public static int account_setup_names = 2131558436;
        public static int account_setup_oauth = 2131558437;
        public static int account_setup_options = 2131558438;
        public static int account_setup_outgoing = 2131558439;
        public static int account_spinner_dropdown_item = 2131558440;
        public static int account_spinner_item = 2131558441;
        public static int accounts_item = 2131558442;
        public static int actionbar_custom = 2131558443;
        public static int activity_account_settings = 2131558444;
        public static int activity_manage_folders = 2131558458;
        public static int activity_onboarding = 2131558460;
        public static int activity_push_info = 2131558462;
        public static int activity_recent_changes = 2131558463;
        public static int activity_settings = 2131558465;
        public static int activity_unread_widget_configuration = 2131558467;
        public static int changelog_list_change_item = 2131558485;
        public static int changelog_list_release_item = 2131558486;
        public static int choose_account_item = 2131558597;
        public static int choose_identity_item = 2131558598;
        public static int client_certificate_spinner = 2131558599;
        public static int crypto_key_transfer = 2131558782;
        public static int dialog_autocrypt_prefer_encrypt = 2131558818;
        public static int dialog_openkeychain_info = 2131558831;
        public static int drawer_contents = 2131558850;
        public static int drawer_folder_list_item = 2131558851;
        public static int edit_identity = 2131558852;
        public static int empty_message_view = 2131558860;
        public static int foldable_linearlayout = 2131558879;
        public static int folder_list = 2131558880;
        public static int folder_list_item = 2131558881;
        public static int fragment_about = 2131558883;
        public static int fragment_changelog = 2131558939;
        public static int fragment_enter_email_address = 2131559035;
        public static int fragment_manage_folders = 2131559089;
        public static int fragment_push_info = 2131559139;
        public static int fragment_settings_export = 2131559185;
        public static int fragment_settings_import = 2131559186;
        public static int fragment_settings_list = 2131559187;
        public static int fragment_welcome_message = 2131559233;
        public static int general_settings = 2131559253;
        public static int list_content_simple = 2131559555;
        public static int message = 2131559604;
        public static int message_bottom_sheet = 2131559605;
        public static int message_compose = 2131559606;
        public static int message_compose_attachment = 2131559607;
        public static int message_compose_content = 2131559608;
        public static int message_compose_recipients = 2131559609;
        public static int message_container = 2131559610;
        public static int message_content_crypto_cancelled = 2131559611;
        public static int message_content_crypto_error = 2131559612;
        public static int message_content_crypto_incomplete = 2131559613;
        public static int message_content_crypto_no_provider = 2131559614;
        public static int message_crypto_info_dialog = 2131559615;
        public static int message_details_crypto_status_item = 2131559616;
        public static int message_details_date_item = 2131559617;
        public static int message_details_divider_item = 2131559618;
        public static int message_details_folder_name_item = 2131559619;
        public static int message_details_participant_item = 2131559620;
        public static int message_details_section_header_item = 2131559621;
        public static int message_list = 2131559623;
        public static int message_list_error = 2131559624;
        public static int message_list_fragment = 2131559625;
        public static int message_list_item = 2131559626;
        public static int message_list_item_footer = 2131559627;
        public static int message_list_widget_layout = 2131559628;
        public static int message_list_widget_list_item = 2131559629;
        public static int message_list_widget_list_item_loading = 2131559630;
        public static int message_list_widget_loading = 2131559631;
        public static int message_view_attachment = 2131559633;
        public static int message_view_attachment_locked = 2131559634;
        public static int message_view_calendar = 2131559635;
        public static int message_view_container = 2131559636;
        public static int message_view_header = 2131559637;
        public static int message_view_headers = 2131559638;
        public static int message_view_headers_activity = 2131559639;
        public static int message_viewer = 2131559640;
        public static int openpgp_enabled_error_dialog = 2131559696;
        public static int openpgp_encrypt_description_dialog = 2131559697;
        public static int openpgp_inline_dialog = 2131559698;
        public static int openpgp_sign_only_dialog = 2131559699;
        public static int password_prompt_dialog = 2131559700;
        public static int preference_vibration_pattern_item = 2131559728;
        public static int preference_vibration_switch_item = 2131559729;
        public static int preference_vibration_times_item = 2131559730;
        public static int recipient_alternate_item = 2131559740;
        public static int recipient_dropdown_item = 2131559741;
        public static int recipient_names = 2131559742;
        public static int recipient_token_item = 2131559743;
        public static int select_openpgp_app_item = 2131559762;
        public static int settings_export_account_list_item = 2131559765;
        public static int settings_export_general_list_item = 2131559766;
        public static int settings_import_account_list_item = 2131559767;
        public static int settings_import_general_list_item = 2131559768;
        public static int split_message_list = 2131559776;
        public static int status_indicator = 2131559777;
        public static int swipe_left_action = 2131559780;
        public static int swipe_right_action = 2131559781;
        public static int text_divider_list_item = 2131559789;
        public static int text_icon_list_item = 2131559790;
        public static int toolbar = 2131559820;
        public static int toolbar_bottom_sheet_dialog = 2131559821;
        public static int unread_widget_layout = 2131559823;
        public static int upgrade_databases = 2131559824;
        public static int wizard_cancel = 2131559997;
        public static int wizard_done = 2131559998;
        public static int wizard_next = 2131559999;
        public static int wizard_setup = 2131560000;
        public static int wizard_welcome = 2131560001;

        private layout() {
        }
    }


    public static final class mipmap {
        public static int ic_launcher = 2131755117;
        public static int icon = 2131755121;
        public static int icon_calendar_meeting_accept = 2131755250;
        public static int icon_calendar_meeting_later = 2131755251;
        public static int icon_calendar_meeting_location = 2131755252;
        public static int icon_calendar_meeting_reject = 2131755253;
        public static int icon_calendar_meeting_time = 2131755254;

        private mipmap() {
        }
    }


    public static final class style {
        public static int ActionBarCustomViewSubTitleTextAppearance = 2132082688;
        public static int ActionBarCustomViewTitleTextAppearance = 2132082689;
        public static int AttachmentCard = 2132082708;
        public static int AttachmentView = 2132082709;
        public static int ComposeEditText = 2132082983;
        public static int ComposeEditTextLarge = 2132082984;
        public static int ComposeTextLabel = 2132082985;
        public static int InputLabel = 2132083034;
        public static int MessageComposeHighlight = 2132083058;
        public static int MessageStarStyle = 2132083059;
        public static int NegativeBulletPoint = 2132083061;
        public static int NeutralBulletPoint = 2132083062;
        public static int PositiveBulletPoint = 2132083094;
        public static int RecipientEditText = 2132083130;
        public static int TextAppearance_K9_Large = 2132083270;
        public static int TextAppearance_K9_Medium = 2132083271;
        public static int TextAppearance_K9_MediumLarge = 2132083272;
        public static int TextAppearance_K9_MediumSmall = 2132083273;
        public static int TextAppearance_K9_Small = 2132083274;
        public static int ThemeOverlay_K9_Toolbar = 2132083482;
        public static int Theme_K9_Dark = 2132083385;
        public static int Theme_K9_Dark_Base = 2132083386;
        public static int Theme_K9_Dark_Common = 2132083387;
        public static int Theme_K9_DayNight = 2132083388;
        public static int Theme_K9_Dialog_Dark = 2132083389;
        public static int Theme_K9_Dialog_DayNight = 2132083390;
        public static int Theme_K9_Dialog_Light = 2132083391;
        public static int Theme_K9_Dialog_Translucent_Dark = 2132083392;
        public static int Theme_K9_Dialog_Translucent_DayNight = 2132083393;
        public static int Theme_K9_Dialog_Translucent_Light = 2132083394;
        public static int Theme_K9_Light = 2132083395;
        public static int Theme_K9_Light_Base = 2132083396;
        public static int Theme_K9_Light_Common = 2132083397;
        public static int Theme_K9_Startup = 2132083398;
        public static int UnreadWidgetContainer = 2132083585;
        public static int UnreadWidgetTextView = 2132083586;
        public static int Widget_K9_Toolbar = 2132083682;
        public static int Widget_MaterialDrawerHeaderStyle_K9 = 2132083965;
        public static int Widget_MaterialDrawerHeaderStyle_K9_Dark = 2132083966;
        public static int Widget_MaterialDrawerHeaderStyle_K9_Light = 2132083967;
        public static int Widget_MaterialDrawerStyle_K9 = 2132083969;
        public static int Widget_MaterialDrawerStyle_K9_Dark = 2132083970;
        public static int Widget_MaterialDrawerStyle_K9_Light = 2132083971;

        private style() {
        }
    }
}
