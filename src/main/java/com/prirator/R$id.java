/*
 * Holds the int ids that tag individual views in layout resources; code passes them to
 * findViewById to reach a widget once its layout has been inflated. Each field is a public static
 * int, not a final constant, so callers read its value at run time instead of copying it in. For
 * the same reason these ids cannot be case labels in a switch, and click handlers that share one
 * listener must compare View.getId() against them with if/else. The values rise in the same order
 * as the names sort alphabetically.
 */
package com.prirator;

public final class R$id {
    /**
     * The class carries only static fields, so no instance is ever created.
     */
    private R$id() {
    }

    /**
     * findViewById returns null when no view in the searched hierarchy carries this id, so a
     * layout without it gives a null view here rather than an immediate error.
     */
    public static int btn_send_docs = 2131362169;
    public static int cb_docs_transfer_select = 2131362226;
    public static int cb_filter_mode = 2131362231;
    public static int cb_select_mode = 2131362236;
    public static int ck_docs_flag = 2131362484;
    public static int ck_docs_select = 2131362485;
    public static int diver = 2131362740;
    public static int doc_add_member_title_bar = 2131362749;
    public static int doc_dir_title = 2131362750;
    public static int doc_edit_member_acl_title_bar = 2131362752;
    public static int doc_ops_layout = 2131362754;
    public static int doc_selected_size = 2131362756;
    public static int ed_member_id = 2131362803;
    /**
     * An EditText has its text saved and restored across configuration changes only when it has an
     * id, because the id is the key in the saved state. Two views in one hierarchy sharing this id
     * would overwrite each other's saved state.
     */
    public static int et_self_define_password = 2131362947;
    public static int fab_doc = 2131363034;
    public static int file_detail_title_bar = 2131363080;
    public static int file_name = 2131363090;
    public static int file_type_icon = 2131363110;
    public static int fl_doc_other_tip_layout = 2131363180;
    public static int fl_select_mode_layout = 2131363204;
    public static int image_photo_view = 2131363445;
    public static int info_layout = 2131363481;
    public static int is_support_preview_online = 2131363504;
    public static int item_indicator = 2131363529;
    public static int item_link = 2131363531;
    /**
     * Ids are not spaced one apart: iv_assistant_member_num is 2131363772 and the next name,
     * iv_avatar, is 2131363780, a step of 8, so no code may derive one id by adding to another.
     */
    public static int iv_assistant_member_num = 2131363772;
    public static int iv_avatar = 2131363780;
    public static int iv_back = 2131363781;
    public static int iv_delete_member = 2131363837;
    public static int iv_delete_node = 2131363838;
    public static int iv_delete_searched_histories = 2131363839;
    public static int iv_doc_edit_history_more = 2131363847;
    public static int iv_doc_expand_type = 2131363848;
    public static int iv_doc_type = 2131363850;
    public static int iv_docs_more = 2131363851;
    public static int iv_docs_shared_indicate = 2131363852;
    public static int iv_docs_transfer_breakpoint = 2131363853;
    public static int iv_docs_transfer_delete = 2131363854;
    public static int iv_docs_type = 2131363855;
    public static int iv_file_type = 2131363875;
    public static int iv_follow_doc = 2131363882;
    public static int iv_loading_ops = 2131363939;
    public static int iv_member_avatar = 2131363964;
    public static int iv_member_path = 2131363965;
    public static int iv_more = 2131363972;
    public static int iv_rename_arrow = 2131364039;
    public static int iv_reset_doc_role = 2131364040;
    public static int iv_search = 2131364051;
    public static int iv_select_indicate = 2131364057;
    public static int iv_set_share_overdue = 2131364068;
    public static int iv_share = 2131364071;
    public static int iv_share_link = 2131364072;
    public static int iv_share_session = 2131364073;
    public static int iv_sub_title = 2131364089;
    public static int iv_transfer_list = 2131364113;
    /**
     * One id can appear in several layouts; findViewById searches depth-first from the view it is
     * called on and returns the first match, so the call must start from the right parent when a
     * row or container repeats the id.
     */
    public static int ll_docs_right = 2131364487;
    public static int ll_docs_title_right_layout = 2131364488;
    public static int ll_docs_transfer_right = 2131364489;
    public static int ll_file_name = 2131364498;
    public static int ll_share_link = 2131364596;
    public static int ll_share_password_view = 2131364597;
    public static int ll_share_session = 2131364599;
    public static int org_switch_img = 2131365072;
    public static int org_switch_item = 2131365073;
    public static int pb_doc_transfer = 2131365133;
    public static int pb_download_progress = 2131365134;
    public static int pb_size = 2131365151;
    public static int preview_image_pager = 2131365222;
    public static int rl_content = 2131365508;
    public static int root_view = 2131365670;
    /**
     * findViewById is generic and casts its result to the requested type, so asking for the wrong
     * widget class here fails with ClassCastException at run time, not at build time.
     */
    public static int rv_doc_edit_history = 2131365766;
    public static int rv_doc_expiring = 2131365767;
    public static int rv_doc_info_list = 2131365768;
    public static int rv_doc_search_history = 2131365769;
    public static int rv_doc_shares = 2131365770;
    public static int rv_doc_trash = 2131365771;
    public static int rv_expandable_list = 2131365774;
    public static int rv_favorite = 2131365775;
    public static int rv_history_list = 2131365779;
    public static int rv_my_doc = 2131365788;
    public static int rv_org_list = 2131365790;
    public static int rv_recent_use = 2131365796;
    public static int rv_role_list = 2131365799;
    public static int rv_role_views = 2131365800;
    public static int rv_roles = 2131365801;
    public static int rv_space_used_list = 2131365806;
    public static int rv_transfer_list = 2131365809;
    public static int select_doc_send_layout = 2131365894;
    /**
     * Like every value in this class, these ids are positive, so none of them equals View.NO_ID
     * (-1); a getId() result of -1 means the view carries no id from here.
     */
    public static int switch_allow_download = 2131366147;
    public static int switch_doc_allow_share = 2131366149;
    public static int switch_doc_read_only = 2131366150;
    public static int switch_doc_watermark = 2131366151;
    public static int tfl_search_history_tags = 2131366240;
    /**
     * A layout that includes another layout with an id on the include tag replaces the included
     * root's id with that one, so lookups must use whichever id the include declares.
     */
    public static int title_bar = 2131366269;
    public static int title_bar_recent_use = 2131366308;
    public static int title_bar_role_views = 2131366309;
    public static int title_bar_search = 2131366310;
    public static int title_bar_share_file_result = 2131366319;
    public static int title_layout = 2131366323;
    /**
     * Ids are unique within this class, so listeners can tell views apart by id alone even when
     * the views share a layout.
     */
    public static int tv_add_member = 2131366913;
    public static int tv_check_space = 2131367000;
    public static int tv_child_name = 2131367001;
    public static int tv_confirm = 2131367020;
    public static int tv_copy = 2131367030;
    public static int tv_copy_delete_item = 2131367031;
    public static int tv_custom = 2131367039;
    public static int tv_delete = 2131367046;
    public static int tv_delete_label = 2131367049;
    public static int tv_delete_volume = 2131367051;
    public static int tv_dept_name = 2131367052;
    public static int tv_desc = 2131367053;
    public static int tv_doc_copy_to_folder = 2131367067;
    public static int tv_doc_name = 2131367068;
    public static int tv_doc_ops_btn = 2131367069;
    public static int tv_doc_overdue_time = 2131367070;
    public static int tv_doc_size = 2131367071;
    public static int tv_doc_version = 2131367072;
    public static int tv_docs_name = 2131367073;
    public static int tv_docs_owner = 2131367074;
    public static int tv_docs_path = 2131367075;
    public static int tv_docs_size = 2131367076;
    public static int tv_doloading_progress = 2131367077;
    public static int tv_download_progress = 2131367083;
    public static int tv_favorite = 2131367116;
    public static int tv_file_info = 2131367123;
    public static int tv_file_name = 2131367124;
    public static int tv_folder_name = 2131367128;
    public static int tv_group_title = 2131367145;
    public static int tv_label_downloading = 2131367194;
    public static int tv_load_recent_doc_more = 2131367217;
    public static int tv_member_name = 2131367248;
    public static int tv_memeber_extend = 2131367250;
    public static int tv_migrate_tip = 2131367261;
    public static int tv_move = 2131367270;
    public static int tv_move_delete_item = 2131367271;
    public static int tv_new_folder = 2131367283;
    public static int tv_no_data = 2131367285;
    public static int tv_no_docs = 2131367286;
    public static int tv_ops_new_folder = 2131367305;
    public static int tv_overdue_tip = 2131367313;
    public static int tv_password_type = 2131367319;
    public static int tv_pin_status = 2131367324;
    public static int tv_rest_visit_times = 2131367389;
    public static int tv_role_auth = 2131367398;
    public static int tv_role_extend = 2131367399;
    public static int tv_role_name = 2131367400;
    public static int tv_save = 2131367402;
    public static int tv_search_history_label = 2131367409;
    public static int tv_select_auth = 2131367415;
    public static int tv_share_date = 2131367448;
    public static int tv_share_file_name = 2131367449;
    public static int tv_share_file_password = 2131367450;
    public static int tv_share_file_url = 2131367451;
    public static int tv_share_limit = 2131367452;
    public static int tv_share_link = 2131367453;
    public static int tv_share_member = 2131367454;
    public static int tv_share_qq = 2131367457;
    public static int tv_share_session = 2131367458;
    public static int tv_share_wx = 2131367461;
    public static int tv_sort = 2131367471;
    public static int tv_start_doc_migrate = 2131367480;
    public static int tv_sub_title = 2131367482;
    public static int tv_success = 2131367484;
    public static int tv_switcher_title = 2131367493;
    public static int tv_tip = 2131367515;
    public static int tv_title = 2131367521;
    public static int tv_total_download_times = 2131367526;
    public static int tv_transfer_finish_date = 2131367529;
    public static int tv_username = 2131367557;
    public static int tv_valid_time = 2131367564;
    public static int tv_volume_name = 2131367577;
    public static int tv_volume_size = 2131367578;
    public static int v_fake_statusbar = 2131367833;
    public static int v_line_bottom = 2131367856;
    public static int view_add_member = 2131367949;
    public static int view_create_share = 2131367957;
    public static int view_diver = 2131367960;
    public static int view_doc_sort = 2131367962;
    public static int view_doc_transfer_info = 2131367963;
    public static int view_docs_info_layout = 2131367964;
    public static int view_downloading_layout = 2131367965;
    public static int view_function_layout = 2131367968;
    public static int view_left_component = 2131367976;
    public static int view_more_function = 2131367980;
    /**
     * Values follow name order, not screen position: view_more_red_dot is 2131367981 and
     * view_red_dot is 2131367993, twelve apart, with other names between them.
     */
    public static int view_more_red_dot = 2131367981;
    public static int view_node_info = 2131367983;
    public static int view_pin_layout = 2131367986;
    public static int view_recent_use = 2131367992;
    public static int view_red_dot = 2131367993;
    public static int view_role = 2131367999;
    public static int view_self_define_password = 2131368001;
    public static int view_setting_header = 2131368004;
    public static int view_share = 2131368005;
    public static int view_start_get_auth = 2131368008;
    public static int view_switch_layout = 2131368009;
    /**
     * Highest value in the class. The numbers run from 2131362169 at btn_send_docs up to
     * 2131368070 here, always in step with the names' alphabetical order.
     */
    public static int watermark_view = 2131368070;
}
