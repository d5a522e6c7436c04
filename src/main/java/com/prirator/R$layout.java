/*
 * Holds the int ids of layout resources that code inflates into view trees, either through
 * LayoutInflater.inflate for rows and dialogs or through setContentView and fragment view creation
 * for screens. The ids in R$id name views inside these layouts, so a view can only be found after
 * the layout that holds it has been inflated. As elsewhere in this package, the fields are not
 * final, so callers read them at run time.
 */
package com.prirator;

public final class R$layout {
    /**
     * The private constructor means the class is never instantiated and acts only as a holder for
     * these static ids.
     */
    private R$layout() {
    }

    public static int custom_tab_info = 2131558785;
    public static int doc_search_tag_item = 2131558849;
    /**
     * When a fragment_ layout is inflated inside a fragment, the container is passed with
     * attachToRoot false so that the fragment manager attaches the view; passing true adds it a
     * second time, and Android then throws IllegalStateException because the child already has a
     * parent.
     */
    public static int fragment_common_use_docs = 2131558960;
    public static int fragment_doc_add_member = 2131559001;
    public static int fragment_doc_assistant_member = 2131559002;
    public static int fragment_doc_attr = 2131559003;
    public static int fragment_doc_detail = 2131559004;
    public static int fragment_doc_dir = 2131559005;
    public static int fragment_doc_edit_history = 2131559006;
    public static int fragment_doc_edit_member_acl = 2131559007;
    public static int fragment_doc_expiring = 2131559008;
    public static int fragment_doc_migrate = 2131559009;
    public static int fragment_doc_preview = 2131559010;
    public static int fragment_doc_search = 2131559011;
    public static int fragment_doc_setting = 2131559012;
    public static int fragment_doc_setting_check_space = 2131559013;
    public static int fragment_doc_share = 2131559014;
    public static int fragment_doc_share_history = 2131559015;
    public static int fragment_doc_share_list = 2131559016;
    public static int fragment_doc_share_result = 2131559017;
    public static int fragment_doc_transfer_list = 2131559018;
    public static int fragment_doc_trash = 2131559019;
    public static int fragment_docs_list = 2131559020;
    /**
     * Numbering jumps from 2131559020 at fragment_docs_list to 2131559144 here, so the ids do not
     * form a dense sequence and cannot be stepped through by arithmetic.
     */
    public static int fragment_recent_and_favorite = 2131559144;
    public static int fragment_recent_use = 2131559145;
    public static int fragment_relative_docs = 2131559153;
    public static int fragment_role_views = 2131559156;
    public static int fragment_share_space_and_relative = 2131559191;
    public static int fragment_volume_setting = 2131559228;
    /**
     * For item layouts used as list rows, inflating with the parent RecyclerView and attachToRoot
     * false keeps the row's layout_ parameters; inflating with a null parent drops them.
     */
    public static int view_add_external_member_item = 2131559833;
    public static int view_add_internal_member_item = 2131559834;
    public static int view_common_role_item = 2131559866;
    public static int view_doc_delete_item = 2131559874;
    public static int view_doc_edit_history_item = 2131559875;
    public static int view_doc_expandable_child = 2131559876;
    public static int view_doc_expandable_group = 2131559877;
    public static int view_doc_share_history_item = 2131559879;
    public static int view_docs_center_titlebar = 2131559880;
    public static int view_docs_function_item = 2131559881;
    public static int view_docs_item = 2131559882;
    public static int view_docs_transfer_item = 2131559883;
    public static int view_org_item = 2131559912;
    public static int view_project_switch_item = 2131559946;
    public static int view_recent_and_favorite_header = 2131559948;
    public static int view_role_item = 2131559957;
    public static int view_role_view_item = 2131559958;
    public static int view_volume_space_item = 2131559981;
}
