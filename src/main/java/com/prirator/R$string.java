/*
 * Holds the int ids of string resources shown as user-visible text. Code resolves them with
 * Context.getString, or passes an id directly to calls that accept one, such as
 * TextView.setText(int) and Toast.makeText. The text comes from the resource table for the current
 * locale, so one id yields different text in each language the app provides. The fields are plain
 * static ints read at run time, so picking a message by case must use if/else or a map rather than
 * switch labels on these ids.
 */
package com.prirator;

public final class R$string {
    /**
     * The constructor is private because the class serves only as a namespace for the static ids
     * below.
     */
    private R$string() {
    }

    /**
     * getString on an id with no matching resource throws Resources.NotFoundException, so each
     * value here must match the resource table packaged with the app.
     */
    public static int can_not_move_to_current = 2132018296;
    public static int common_use = 2132018599;
    public static int doc_access_password = 2132019011;
    public static int doc_add_associate_member = 2132019012;
    public static int doc_add_member = 2132019013;
    public static int doc_add_member_no_allow_empty_tip = 2132019014;
    public static int doc_add_member_no_auth = 2132019015;
    public static int doc_allow_download_file = 2132019016;
    public static int doc_allow_member_share_doc = 2132019017;
    public static int doc_already_downloaded = 2132019018;
    public static int doc_already_select = 2132019019;
    /**
     * TextView.setText(int) treats its argument as a resource id. Passing an ordinary number meant
     * for display, instead of one of these fields or a String, makes Android look up a resource
     * that does not exist, and the call throws.
     */
    public static int doc_auth_success = 2132019020;
    public static int doc_cancel_follow = 2132019021;
    public static int doc_cancel_follow_success = 2132019022;
    public static int doc_cannot_reverse = 2132019023;
    public static int doc_check_size = 2132019024;
    public static int doc_check_space = 2132019025;
    public static int doc_common_watermark = 2132019026;
    public static int doc_content_update = 2132019027;
    public static int doc_copy = 2132019028;
    public static int doc_copy_success = 2132019029;
    public static int doc_copy_to = 2132019030;
    public static int doc_copy_to_folder = 2132019031;
    public static int doc_create = 2132019032;
    public static int doc_create_share = 2132019033;
    public static int doc_create_time = 2132019034;
    public static int doc_creator = 2132019035;
    public static int doc_delete_complete = 2132019036;
    public static int doc_delete_doc_tip = 2132019037;
    public static int doc_delete_volume = 2132019038;
    public static int doc_delete_volume_tip = 2132019039;
    public static int doc_detial = 2132019040;
    public static int doc_dir_name_error = 2132019041;
    public static int doc_dir_name_length_invalid = 2132019042;
    public static int doc_disable_extend = 2132019043;
    public static int doc_disable_extend_clear_auth = 2132019044;
    public static int doc_disable_extend_copy_upper = 2132019045;
    public static int doc_disable_extend_statement = 2132019046;
    public static int doc_download_not_litmit = 2132019047;
    /**
     * When a string holds format placeholders, getString(id, args...) fills them using
     * String.format rules. The number and types of the arguments must fit the placeholders, or
     * formatting throws at run time; a plain getString call instead returns the placeholders
     * unfilled.
     */
    public static int doc_download_rest_times = 2132019048;
    public static int doc_download_times = 2132019049;
    public static int doc_edit_history = 2132019050;
    public static int doc_edit_online = 2132019051;
    public static int doc_email_or_mobile_error_tip = 2132019052;
    public static int doc_email_or_mobile_input_tip = 2132019053;
    public static int doc_enable_extend = 2132019054;
    public static int doc_enable_extend_statement = 2132019055;
    public static int doc_external_member = 2132019056;
    public static int doc_external_member_auth_tip = 2132019057;
    public static int doc_file_expires_tips = 2132019058;
    public static int doc_file_path = 2132019059;
    public static int doc_file_size = 2132019060;
    public static int doc_follow_success = 2132019061;
    public static int doc_has_auth = 2132019062;
    public static int doc_have_role_auth = 2132019063;
    public static int doc_history_in_version = 2132019064;
    public static int doc_history_latest_version = 2132019065;
    public static int doc_internal_member = 2132019066;
    public static int doc_latest_edit_time = 2132019067;
    public static int doc_latest_editor = 2132019068;
    public static int doc_load_more = 2132019069;
    public static int doc_make_share_url_done = 2132019070;
    /**
     * Neighbouring names need not hold neighbouring numbers: doc_max_select_file_num is 2132019071
     * and doc_migrate_success is 2132019073, a step of two.
     */
    public static int doc_max_select_file_num = 2132019071;
    public static int doc_migrate_success = 2132019073;
    public static int doc_migrate_tip = 2132019074;
    public static int doc_mobile_network_warning = 2132019075;
    public static int doc_more_cancel_favorite = 2132019076;
    public static int doc_more_item_assist_member = 2132019077;
    public static int doc_more_item_attri = 2132019078;
    public static int doc_more_item_download = 2132019079;
    public static int doc_more_item_favorite = 2132019080;
    public static int doc_more_item_preview = 2132019081;
    public static int doc_more_item_rename = 2132019082;
    public static int doc_more_item_send_copy = 2132019083;
    public static int doc_more_item_send_link = 2132019084;
    public static int doc_more_item_share = 2132019085;
    public static int doc_move_to = 2132019086;
    public static int doc_move_to_folder = 2132019087;
    public static int doc_new_folder_tip = 2132019088;
    public static int doc_new_share_space_success = 2132019089;
    public static int doc_new_space_tip = 2132019090;
    public static int doc_no_auth_upload = 2132019091;
    public static int doc_no_data = 2132019092;
    public static int doc_no_edit_history = 2132019093;
    /**
     * Text fetched once and stored in a field keeps the language it was fetched in. After a locale
     * change, only a fresh lookup by id returns the new text.
     */
    public static int doc_no_expiring_docs = 2132019094;
    public static int doc_no_file = 2132019095;
    public static int doc_no_file_so_far = 2132019096;
    public static int doc_no_roles_to_choose = 2132019097;
    public static int doc_no_share_list = 2132019098;
    public static int doc_no_trash = 2132019099;
    public static int doc_not_auth_or_deleted = 2132019100;
    public static int doc_not_exist = 2132019101;
    public static int doc_not_support_preview_online = 2132019102;
    public static int doc_not_support_preview_online_no_right = 2132019103;
    public static int doc_open_by_others = 2132019104;
    public static int doc_open_dir = 2132019105;
    public static int doc_open_share_line_times_limit = 2132019106;
    public static int doc_ops_download_fail = 2132019107;
    public static int doc_ops_fail = 2132019108;
    public static int doc_ops_no_auth = 2132019109;
    public static int doc_ops_no_file = 2132019110;
    public static int doc_ops_success = 2132019111;
    public static int doc_ops_upload_fail = 2132019112;
    public static int doc_please_input_password = 2132019113;
    public static int doc_preview_online = 2132019114;
    public static int doc_preview_tip = 2132019115;
    /**
     * getString returns a plain String and drops any styling markup in the resource, while getText
     * returns a CharSequence that keeps its spans; the choice decides whether styled text
     * survives.
     */
    public static int doc_preview_watermark = 2132019116;
    public static int doc_priview_watermark_setting = 2132019117;
    public static int doc_random_password = 2132019118;
    public static int doc_read_only = 2132019119;
    public static int doc_read_only_tip = 2132019120;
    public static int doc_read_times = 2132019121;
    public static int doc_reset_endfixed_not_match = 2132019122;
    public static int doc_reset_file = 2132019123;
    public static int doc_reshare = 2132019124;
    public static int doc_reupload = 2132019125;
    public static int doc_reverse = 2132019126;
    public static int doc_rf_migrate_tip = 2132019127;
    public static int doc_role_default = 2132019128;
    public static int doc_role_extension = 2132019129;
    public static int doc_save_image_to_mobile_success = 2132019130;
    public static int doc_save_to = 2132019131;
    public static int doc_save_to_folder = 2132019132;
    public static int doc_save_to_mobile = 2132019133;
    public static int doc_search_history = 2132019134;
    public static int doc_select_auth_tip = 2132019135;
    public static int doc_self_def_password = 2132019136;
    public static int doc_self_def_password_hint = 2132019137;
    public static int doc_send = 2132019138;
    public static int doc_set_as_latest_edit_version = 2132019139;
    public static int doc_set_doc_history_latest_tip = 2132019140;
    public static int doc_set_share_invalid = 2132019141;
    /**
     * Because these ids are not constants, a dialog or toast helper that takes an int message id
     * receives whatever value this field holds when the call runs.
     */
    public static int doc_set_share_invalid_tip = 2132019142;
    public static int doc_share_copy = 2132019143;
    public static int doc_share_copy_success = 2132019144;
    public static int doc_share_editor = 2132019145;
    public static int doc_share_file = 2132019146;
    public static int doc_share_file_name = 2132019147;
    public static int doc_share_file_url = 2132019148;
    public static int doc_share_flie_password = 2132019149;
    public static int doc_share_history = 2132019150;
    public static int doc_share_over_limit = 2132019151;
    public static int doc_share_space_all_member = 2132019152;
    public static int doc_share_to = 2132019153;
    public static int doc_share_to_internal = 2132019154;
    public static int doc_share_to_qq = 2132019155;
    public static int doc_share_to_wx = 2132019156;
    public static int doc_start_download_tip = 2132019157;
    public static int doc_start_migrate = 2132019158;
    public static int doc_start_upload_tip = 2132019159;
    public static int doc_time_until = 2132019160;
    public static int doc_tip = 2132019161;
    public static int doc_total_downloads = 2132019162;
    public static int doc_transfer_done = 2132019163;
    public static int doc_transfer_download_fail = 2132019164;
    public static int doc_transfer_downloading = 2132019165;
    public static int doc_transfer_pause = 2132019166;
    public static int doc_transfer_upload_fail = 2132019167;
    public static int doc_transfer_uploading = 2132019168;
    public static int doc_update = 2132019169;
    public static int doc_upload_continue = 2132019170;
    public static int doc_upload_file_tip = 2132019171;
    public static int doc_valid_time = 2132019172;
    public static int doc_view_share_link = 2132019173;
    public static int doc_volume_space_setting = 2132019174;
    /**
     * A resource referenced only through these ids stays linked to its field name; renaming the
     * resource without changing the code that reads this field breaks every lookup that uses the
     * old name.
     */
    public static int doc_volume_space_size = 2132019175;
    public static int docs_all = 2132019176;
    public static int docs_center = 2132019177;
    public static int docs_cop_member = 2132019178;
    public static int docs_delete = 2132019179;
    public static int docs_expired_afer_hours = 2132019180;
    public static int docs_expired_after_day = 2132019181;
    public static int docs_expired_in_days = 2132019182;
    public static int docs_expiring = 2132019183;
    public static int docs_file_is_going_to_overdue = 2132019184;
    public static int docs_item_app = 2132019185;
    public static int docs_item_arch = 2132019186;
    public static int docs_item_audio = 2132019187;
    public static int docs_item_doc = 2132019188;
    public static int docs_item_img = 2132019189;
    public static int docs_item_other = 2132019190;
    public static int docs_item_video = 2132019191;
    public static int docs_junk_file = 2132019192;
    public static int docs_move = 2132019193;
    public static int docs_my_share = 2132019194;
    public static int docs_new_folder = 2132019195;
    public static int docs_new_share_space = 2132019196;
    public static int docs_please_input_folder_name = 2132019197;
    public static int docs_please_input_share_space_name = 2132019198;
    public static int docs_search_file = 2132019199;
    public static int docs_setting = 2132019200;
    public static int docs_sort_by_name = 2132019201;
    public static int docs_sort_by_time = 2132019202;
    public static int docs_transfer_list = 2132019203;
    public static int docs_upload_file = 2132019204;
    /**
     * The value jumps from 2132019204 at docs_upload_file to 2132019218 here, then to 2132019483
     * at file_no_permission, while name order still matches value order.
     */
    public static int download_doc_to_mobile_success = 2132019218;
    public static int file_no_permission = 2132019483;
    public static int my_docs = 2132020532;
    public static int no_support_file_type = 2132020624;
    public static int recent_use = 2132021186;
    public static int relative_item = 2132021278;
    /**
     * Highest value in the class. The ids run from 2132018296 at can_not_move_to_current up to
     * 2132021672 here.
     */
    public static int share_space = 2132021672;
}
