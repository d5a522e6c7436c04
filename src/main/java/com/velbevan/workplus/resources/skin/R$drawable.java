/*
 * Maps skin drawable names to Android resource IDs, all with the prefix 0x7f08 and running from
 * 0x7f08076a to 0x7f0807a2. A caller passes an ID to an API such as ContextCompat.getDrawable or
 * View.setBackgroundResource to get the drawable. The fields are static but not final, and the
 * private constructor keeps the class from being instantiated.
 */
package com.velbevan.workplus.resources.skin;

public final class R$drawable {
  /**
   * The indices are not contiguous; 0x7f08076f is followed by 0x7f080772. Code must not derive a
   * neighbouring drawable by adding to an ID.
   */
  public static int skin_round_rect_app_delete = 0x7f08076a;

  public static int skin_round_rect_app_force_install = 0x7f08076b;

  public static int skin_round_rect_unread_msg_alarm = 0x7f08076c;

  public static int skin_selector_surface_background0_bg_item_common_normal_transparent = 0x7f08076d;

  public static int skin_selector_surface_background1_bg_item_common = 0x7f08076e;

  public static int skin_selector_surface_background1_bg_item_common_normal_transparent = 0x7f08076f;

  public static int skin_shape_accent0_radius_4 = 0x7f080772;

  public static int skin_shape_accent0_shape_message_num_bg = 0x7f080773;

  public static int skin_shape_accent0_shape_message_num_bg_oval = 0x7f080774;

  public static int skin_shape_bot_background_radius_4 = 0x7f080778;

  /**
   * skin_shape_button_background_radius_180 and its _1 variant are distinct IDs, 0x7f080779 and
   * 0x7f08077a. The _1 suffix is only part of the name.
   */
  public static int skin_shape_button_background_radius_180 = 0x7f080779;

  public static int skin_shape_button_background_radius_180_1 = 0x7f08077a;

  public static int skin_shape_button_background_radius_bing_180 = 0x7f08077b;

  public static int skin_shape_button_background_rect_4 = 0x7f08077c;

  public static int skin_shape_button_background_shape_common = 0x7f08077d;

  public static int skin_shape_channel_label_radius_4 = 0x7f08077e;

  public static int skin_shape_common_background0 = 0x7f08077f;

  public static int skin_shape_common_background0_diver0_stroke = 0x7f080781;

  public static int skin_shape_common_background0_oval_common_white = 0x7f080782;

  public static int skin_shape_common_background0_second_stroke = 0x7f080783;

  public static int skin_shape_common_background1 = 0x7f080785;

  public static int skin_shape_common_background1_radius_180 = 0x7f080787;

  public static int skin_shape_common_background1_radius_8 = 0x7f080788;

  public static int skin_shape_particular_search_background = 0x7f080791;

  public static int skin_shape_primary_shape_login_rect_input_something = 0x7f080793;

  public static int skin_shape_rect_calendr_receive = 0x7f080796;

  public static int skin_shape_right_text_bg = 0x7f080798;

  public static int skin_shape_secondary_oval_common = 0x7f080799;

  public static int skin_shape_secondary_radius_180 = 0x7f08079a;

  public static int skin_shape_secondary_radius_4 = 0x7f08079b;

  public static int skin_shape_secondary_shape_common = 0x7f08079c;

  /**
   * The background1_normal and background2_normal fields each have a radius_180 variant one index
   * above them: 0x7f08079d then 0x7f08079e, and 0x7f0807a0 then 0x7f0807a1.
   */
  public static int skin_shape_surface_background1_normal = 0x7f08079d;

  public static int skin_shape_surface_background1_normal_radius_180 = 0x7f08079e;

  public static int skin_shape_surface_background2_normal = 0x7f0807a0;

  public static int skin_shape_surface_background2_normal_radius_180 = 0x7f0807a1;

  public static int skin_shape_toast_background_bg_chat_select_dialog = 0x7f0807a2;

  private R$drawable() {
  }
}
