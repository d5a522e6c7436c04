/*
 * Lists drawable resource identifiers as public static int fields, for APIs that take a drawable
 * resource id, such as setBackgroundResource. Values increase with declaration order and lie
 * between the R$color and R$id ranges, so no shown sibling class repeats one of them. The fields
 * are not final, so code cannot use them as switch case labels.
 */
package com.velbevan.workplus.ui.component;

public final class R$drawable {
  /**
   * Each field holds only an identifier; the drawable itself is loaded from resources when a
   * caller asks for it, so reading the field is just a static field access.
   */
  public static int bg_bt_w6s_update = 2131230850;

  public static int bg_checkbox_selector = 2131230855;

  public static int bg_dialog = 2131230859;

  public static int bg_submit_green_selector = 2131230892;

  public static int bg_voice_translating_dialog = 2131230897;

  public static int bg_w6s_update_dialog = 2131230898;

  public static int progressbar_dialog_app_upgrade = 2131232286;

  public static int round_rect_white = 2131232380;

  public static int shape_bot_action_bg = 2131232462;

  public static int shape_drag_float_button_bg = 2131232482;

  public static int shape_input_bg = 2131232493;

  public static int shape_main_bg_radius_8 = 2131232504;

  public static int shape_pure_grey_bg = 2131232533;

  public static int shape_pure_grey_rect_bg = 2131232534;

  public static int shape_pure_white_bg = 2131232535;

  public static int shape_setting_alert_bottom_bg = 2131232554;

  public static int shape_setting_alert_main_bg = 2131232555;

  public static int shape_solid_input2_bg = 2131232564;

  public static int shape_white_radius_3 = 2131232601;

  public static int shape_white_radius_8 = 2131232602;

  public static int shape_white_shadow_radius_8 = 2131232603;

  public static int skin_shape_3366ff_corners_6_bg = 2131232624;

  public static int skin_shape_bing_detail_bg = 2131232629;

  public static int skin_shape_bing_process_bg = 2131232630;

  public static int skin_shape_message_num_bg = 2131232655;

  public static int skin_shape_message_num_bg_oval = 2131232656;

  public static int skin_shape_popup_background_popview_bg = 2131232658;

  public static int skin_shape_reaction_message_tab_selected = 2131232660;

  public static int skin_shape_reaction_message_tab_unselect = 2131232661;

  public static int sync_progress_bar_color = 2131232694;

  public static int w6s_dialog_bg = 2131232748;

  private R$drawable() {
  }
}
