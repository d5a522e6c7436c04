/*
 * Holds the identifiers for view ids, one public static int per name, for lookups such as
 * findViewById. The values increase in declaration order and fall between the R$drawable and
 * R$layout ranges. Several names look alike yet are separate fields with separate values, so
 * picking the wrong one compiles and may find no view at run time. Because the fields are
 * non-final, they are not compile-time constants, and code that branches on them needs if-else
 * chains rather than switch.
 */
package com.velbevan.workplus.ui.component;

public final class R$id {
  public static int BaseQuickAdapter_databinding_support = 2131361796;

  public static int BaseQuickAdapter_dragging_support = 2131361797;

  public static int BaseQuickAdapter_swiping_support = 2131361798;

  public static int BaseQuickAdapter_viewholder_support = 2131361799;

  /**
   * FILL and STROKE are written in capitals but are ordinary int ids like the rest; they are not
   * the Paint.Style enum constants of the same names.
   */
  public static int FILL = 2131361802;

  public static int STROKE = 2131361814;

  public static int adsorbX = 2131361975;

  public static int adsorbY = 2131361976;

  public static int align = 2131361980;

  public static int all_del_Btn = 2131361987;

  public static int auto = 2131362068;

  public static int both = 2131362123;

  public static int bottom = 2131362124;

  public static int bt_update = 2131362155;

  /**
   * cancel here is a view id (2131362209); R$string.cancel shares the name but holds 2132018297,
   * so the two are not interchangeable even though both are plain ints.
   */
  public static int cancel = 2131362209;

  public static int center = 2131362242;

  public static int dpPicker = 2131362769;

  public static int dp_header = 2131362770;

  public static int edInput2 = 2131362799;

  public static int edInputNumber = 2131362800;

  public static int et_content = 2131362891;

  public static int et_input_text = 2131362912;

  public static int favorite_search_tag_tv = 2131363057;

  public static int fl_content_board_progress = 2131363174;

  public static int fl_leftest = 2131363190;

  public static int item_message_item_background = 2131363532;

  public static int item_message_item_plus = 2131363533;

  public static int item_message_item_unread_num = 2131363534;

  public static int item_refreshing = 2131363545;

  public static int ivFloatIcon = 2131363637;

  public static int ivUserAvatar = 2131363746;

  public static int iv_alert_icon = 2131363761;

  public static int iv_close = 2131363818;

  public static int iv_compat_right_icon = 2131363825;

  public static int iv_custom = 2131363833;

  public static int iv_gif = 2131363887;

  public static int iv_tick = 2131364105;

  public static int iv_vip_version_flag = 2131364129;

  public static int key_global_gray_loaded = 2131364154;

  public static int line_pop_view = 2131364280;

  public static int ll_bottom = 2131364445;

  public static int ll_container = 2131364476;

  public static int ll_content = 2131364477;

  public static int ll_dialog = 2131364482;

  public static int ll_item_list = 2131364518;

  public static int ll_main_board_input2 = 2131364534;

  public static int ll_root = 2131364573;

  public static int ll_white_progress = 2131364634;

  /**
   * The four load_more_ ids happen to be consecutive, 2131364637 through 2131364640, but each must
   * still be read from its own field, because their values are only as fixed as this class's
   * contents and adding an offset to one is not a way to reach another.
   */
  public static int load_more_load_empty_view = 2131364637;

  public static int load_more_load_end_view = 2131364638;

  public static int load_more_load_fail_view = 2131364639;

  public static int load_more_loading_view = 2131364640;

  public static int load_progress = 2131364641;

  public static int load_tv = 2131364642;

  public static int loading_progress = 2131364649;

  public static int loading_text = 2131364650;

  public static int newMessageView = 2131364994;

  public static int none = 2131365019;

  public static int pb_loading = 2131365139;

  public static int pop_dialog_content_layout = 2131365192;

  public static int pop_view_container = 2131365193;

  public static int pop_view_icon = 2131365194;

  public static int pop_view_title = 2131365196;

  public static int popup_dialog_item = 2131365199;

  public static int popup_dialog_line = 2131365200;

  public static int right_compat_view = 2131365320;

  public static int rlBottom = 2131365376;

  public static int rl_content_board_text = 2131365510;

  public static int rl_main = 2131365552;

  public static int rl_main_board_input = 2131365554;

  public static int rl_main_board_progress = 2131365555;

  public static int scroll_search_layout = 2131365851;

  public static int sl_root = 2131366012;

  public static int sw_content_board_progress = 2131366134;

  public static int title_bar_chat_search_back = 2131366274;

  public static int title_bar_chat_search_cancel = 2131366275;

  public static int title_bar_chat_search_key = 2131366276;

  public static int title_bar_common_back = 2131366278;

  public static int title_bar_common_left_title = 2131366279;

  public static int title_bar_common_right_img = 2131366282;

  public static int title_bar_common_right_img2 = 2131366283;

  public static int title_bar_common_right_text = 2131366284;

  public static int title_bar_common_right_text_setting = 2131366285;

  public static int title_bar_common_title = 2131366287;

  public static int title_bar_common_title_setting = 2131366288;

  public static int toast_desc = 2131366350;

  public static int top = 2131366358;

  /**
   * tvContent (2131366533) and tv_content (2131367027) differ only in spelling style, and
   * et_content (2131362891) is a third id; all three are separate values, and a lookup with the
   * wrong one still compiles.
   */
  public static int tvContent = 2131366533;

  public static int tvEmoji = 2131366587;

  public static int tvFloatLeftBtn = 2131366606;

  public static int tvFloatRightBtn = 2131366607;

  public static int tvMemberCount = 2131366684;

  public static int tvSummary1 = 2131366827;

  public static int tvSummary2 = 2131366828;

  public static int tvTitleLabel = 2131366866;

  public static int tvUsername = 2131366885;

  public static int tv_bottom_tips = 2131366965;

  public static int tv_bright_color = 2131366966;

  public static int tv_cancel = 2131366972;

  public static int tv_content = 2131367027;

  public static int tv_dead_color = 2131367045;

  public static int tv_desc = 2131367053;

  public static int tv_input_content = 2131367170;

  public static int tv_item_content = 2131367183;

  public static int tv_left = 2131367197;

  public static int tv_left_label = 2131367199;

  public static int tv_no_data = 2131367285;

  public static int tv_ok = 2131367299;

  public static int tv_pop_dialog_title = 2131367328;

  public static int tv_pop_dialog_title_line = 2131367329;

  public static int tv_progress = 2131367335;

  public static int tv_prompt = 2131367336;

  public static int tv_right = 2131367395;

  public static int tv_right_label = 2131367396;

  public static int tv_selected_count = 2131367421;

  public static int tv_tip = 2131367515;

  /**
   * tv_title (2131367521) and tv_tittle (2131367525) are both declared; they are distinct ids, not
   * aliases of each other.
   */
  public static int tv_title = 2131367521;

  public static int tv_tittle = 2131367525;

  public static int tv_until = 2131367548;

  public static int unilateral = 2131367607;

  public static int vRoot = 2131367744;

  public static int v_common_divider = 2131367815;

  public static int v_common_divider_in_title_bar = 2131367816;

  public static int v_fake_statusbar = 2131367833;

  public static int v_horizontal_divider = 2131367842;

  public static int v_notice_dot = 2131367866;

  public static int v_unread_dot = 2131367901;

  public static int v_vertical_divider_1st = 2131367905;

  public static int v_vertical_divider_2nd = 2131367906;

  public static int view = 2131367941;

  public static int viewLine = 2131367944;

  public static int view_red_dot = 2131367993;

  public static int view_under_line = 2131368024;

  /**
   * The private constructor blocks construction, so code reaches this class only through its
   * static fields.
   */
  private R$id() {
  }
}
