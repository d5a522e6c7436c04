/*
 * Holds the int ids of mipmap image resources used as icons, which are set on image views with
 * setImageResource or loaded as drawables. Each id stands for every density variant of its image,
 * and Android picks the variant for the current screen when it resolves the id. Mipmap resources
 * stay in every density bucket when an APK is split by density, unlike drawables, so these images
 * stay available at each density. The fields are mutable statics read at run time, not constants.
 */
package com.prirator;

public final class R$mipmap {
    /**
     * Only static fields live here, so the constructor is private and never called.
     */
    private R$mipmap() {
    }

    public static int icon_assis_member_indicate = 2131755168;
    /**
     * Any code that keeps one of these ids across runs, for example in preferences or a database,
     * relies on a value that may change between builds of the resource table. Persistent state
     * should store some other key and map it back to the current field.
     */
    public static int icon_delete_doc_item = 2131755354;
    public static int icon_doc_assistant_member = 2131755374;
    public static int icon_doc_associate = 2131755375;
    public static int icon_doc_attr = 2131755376;
    public static int icon_doc_create_share = 2131755380;
    public static int icon_doc_delete = 2131755381;
    public static int icon_doc_downloaded = 2131755384;
    public static int icon_doc_employee = 2131755385;
    public static int icon_doc_filter_selected = 2131755387;
    public static int icon_doc_item_indicator = 2131755393;
    public static int icon_doc_move = 2131755394;
    public static int icon_doc_no_photo = 2131755396;
    public static int icon_doc_rename = 2131755403;
    public static int icon_doc_search_tag_bg = 2131755404;
    public static int icon_doc_select_mode_selected = 2131755405;
    public static int icon_doc_send_link = 2131755406;
    public static int icon_doc_set_overdue = 2131755407;
    public static int icon_doc_share = 2131755408;
    public static int icon_doc_share_copy = 2131755409;
    public static int icon_doc_share_link = 2131755410;
    public static int icon_doc_share_link_hcbm = 2131755411;
    public static int icon_doc_share_qq = 2131755412;
    public static int icon_doc_share_session = 2131755413;
    public static int icon_doc_share_success = 2131755414;
    public static int icon_doc_share_wx = 2131755415;
    public static int icon_doc_sharespace = 2131755416;
    public static int icon_doc_switch_set = 2131755417;
    /**
     * Calls that take a resource id treat 0 as no resource; every value here is nonzero, so each
     * one names a real image in the matching resource table.
     */
    public static int icon_doc_transfer_retry = 2131755418;
    public static int icon_doc_transfering_pause = 2131755419;
    public static int icon_docs_dropdown = 2131755425;
    public static int icon_docs_dropdown2 = 2131755426;
    public static int icon_docs_dropdown_191b1d = 2131755427;
    public static int icon_docs_filter_mode_unselect = 2131755428;
    public static int icon_docs_flag = 2131755429;
    public static int icon_docs_item_more = 2131755430;
    public static int icon_docs_item_select_mode_selected = 2131755431;
    public static int icon_docs_item_select_mode_unselect = 2131755432;
    public static int icon_docs_list_mode = 2131755433;
    public static int icon_docs_more = 2131755434;
    public static int icon_docs_searc = 2131755435;
    public static int icon_docs_select_mode_unselect = 2131755436;
    public static int icon_docs_shared_flag = 2131755437;
    public static int icon_docs_transfer = 2131755438;
    public static int icon_docs_transfer_don_del = 2131755439;
    public static int icon_docs_transfering_continue = 2131755440;
    public static int icon_docs_transfering_continue_download = 2131755441;
    public static int icon_docs_transfering_continue_upload = 2131755442;
    public static int icon_docs_transfering_del = 2131755443;
    public static int icon_gray_more = 2131755535;
    public static int icon_group_save = 2131755538;
    public static int icon_group_share = 2131755539;
    /**
     * The values rise with the names but skip widely: icon_move_delete_item is 2131755627 and the
     * next name, icon_role_selected_indicate, is 2131755747, 120 apart.
     */
    public static int icon_move_delete_item = 2131755627;
    public static int icon_role_selected_indicate = 2131755747;
    /**
     * Highest value in the class. The range runs from 2131755168 at icon_assis_member_indicate up
     * to 2131755921 here.
     */
    public static int icon_trash = 2131755921;
}
