/*
 * Maps color resource names to the int IDs Android assigns them, so code can refer to a color by
 * field instead of by number. Each value packs the package byte 0x7f, a type byte 0x05 shared by
 * every field here, and a 16-bit entry index, e.g. black = 0x7f050032 is entry 0x0032. The class
 * holds no colors itself: a caller passes an ID to an API such as ContextCompat.getColor to get
 * the ARGB value for the current configuration. There is no logic, only static fields, so no call
 * order applies.
 */
package com.velbevan.workplus.resources;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated and every use
 * goes through the static fields.
 */
public final class R$color {
  /**
   * The fields are static but not final, so javac cannot inline them as compile-time constants.
   * They cannot serve as switch case labels or annotation values, and any code that assigns one
   * changes the ID every reader in the process sees.
   */
  public static int alarm_network_bg = 0x7f05001c;

  public static int alarm_network_text = 0x7f05001d;

  public static int at_text = 0x7f050027;

  public static int baby_blue = 0x7f050028;

  public static int black = 0x7f050032;

  public static int black_bg = 0x7f050033;

  public static int blue = 0x7f050034;

  public static int blue_link = 0x7f050036;

  /**
   * The burn_mode_* fields span 0x7f050044 to 0x7f05004e but skip 0x7f05004a, so no field here
   * maps to that index. A neighbouring ID is not reliably this one plus one.
   */
  public static int burn_mode_chat_bg = 0x7f050044;

  public static int burn_mode_chat_input_bg = 0x7f050045;

  public static int burn_mode_chat_item_blue = 0x7f050046;

  public static int burn_mode_chat_item_gray = 0x7f050047;

  public static int burn_mode_chat_left_text = 0x7f050048;

  public static int burn_mode_edit_text_bg = 0x7f050049;

  public static int burn_mode_line = 0x7f05004b;

  public static int burn_mode_message_detail_main = 0x7f05004c;

  public static int burn_mode_message_detail_text = 0x7f05004d;

  public static int burn_mode_time_clock_bg = 0x7f05004e;

  /**
   * The chat_left_* and chat_right_* main/second fields take four consecutive IDs, 0x7f05005a to
   * 0x7f05005d. Each side and role needs its own field.
   */
  public static int chat_avatar_border = 0x7f050059;

  public static int chat_left_main_color = 0x7f05005a;

  public static int chat_left_second_color = 0x7f05005b;

  public static int chat_right_main_color = 0x7f05005c;

  public static int chat_right_second_color = 0x7f05005d;

  public static int cimc_common_text_gray_color = 0x7f05005e;

  /**
   * cimc_login_* and login_* carry parallel names but different IDs, e.g. cimc_login_bg_color
   * 0x7f05005f against login_bg_color 0x7f05011c. Swapping one prefix for the other selects a
   * different resource.
   */
  public static int cimc_login_bg_color = 0x7f05005f;

  public static int cimc_login_button_input_nothing = 0x7f050060;

  public static int cimc_login_button_input_something = 0x7f050061;

  public static int cimc_login_switch_account_text_color = 0x7f050062;

  public static int cimc_login_text_color = 0x7f050063;

  /**
   * The hex in a name such as color_df6752 is part of the name only. The value is the ID
   * 0x7f050066, and the color it resolves to comes from the resource data, not from this field.
   */
  public static int color_df6752 = 0x7f050066;

  public static int color_e6e6e6 = 0x7f050068;

  public static int common_button_text_color = 0x7f050069;

  public static int common_gray_bg = 0x7f050075;

  public static int common_left_button_text_color = 0x7f050076;

  public static int common_link_color = 0x7f050077;

  public static int common_progress_background_color = 0x7f050078;

  public static int common_progress_color = 0x7f050079;

  public static int common_progress_num_color = 0x7f05007a;

  public static int common_right_button_text_color = 0x7f05007b;

  public static int common_text_color_chat_list = 0x7f05007c;

  public static int common_text_gray_color_aaa = 0x7f05007d;

  public static int common_text_gray_color_afafaf = 0x7f05007e;

  public static int common_tip_color = 0x7f05007f;

  public static int common_underline_color = 0x7f050080;

  public static int dialog_setting_input_stroke = 0x7f0500bb;

  public static int dialog_text_color = 0x7f0500bc;

  public static int dropbox_common_text_color = 0x7f0500c6;

  public static int dropbox_hint_text_color = 0x7f0500c7;

  public static int dropbox_sub_title_bg_color = 0x7f0500c8;

  public static int favorite_tag_bg_line_color = 0x7f0500d8;

  public static int favorite_tag_normal_bg_color = 0x7f0500d9;

  public static int favorite_tag_normal_line_color = 0x7f0500da;

  public static int favorite_tag_select_bg_color = 0x7f0500db;

  public static int favorite_voice_detail_bg = 0x7f0500dc;

  public static int gray = 0x7f050108;

  public static int gray_f4f4f4 = 0x7f050109;

  public static int green = 0x7f05010a;

  public static int grid_line = 0x7f05010c;

  public static int input_voice_grey_color = 0x7f050111;

  public static int letter_blue = 0x7f050114;

  public static int link = 0x7f05011b;

  public static int login_bg_color = 0x7f05011c;

  public static int login_btn_press = 0x7f05011d;

  public static int login_btn_text_unable = 0x7f05011e;

  public static int login_button_input_nothing = 0x7f05011f;

  public static int login_button_input_something = 0x7f050120;

  public static int login_divider_color = 0x7f050121;

  public static int login_forget_btn_color = 0x7f050122;

  public static int login_input_unfocus = 0x7f050123;

  public static int login_switch_account_text_color = 0x7f050124;

  public static int login_text_color = 0x7f050125;

  /**
   * Between login_text_color 0x7f050125 and micro_video_bg_gray 0x7f05039d the indices jump by
   * 0x278, and no field in this class has an index in that span.
   */
  public static int micro_video_bg_gray = 0x7f05039d;

  public static int orange = 0x7f0503db;

  public static int peer_link = 0x7f0503dc;

  public static int person_info_action_color = 0x7f0503dd;

  public static int pink_blue = 0x7f0503e8;

  public static int qrcode_card_title_color = 0x7f0503f6;

  public static int qrcode_possible_result_points = 0x7f0503f7;

  public static int qrcode_result_view = 0x7f0503f8;

  public static int qrcode_text_bg_yellow = 0x7f0503f9;

  public static int qrcode_text_red = 0x7f0503fa;

  public static int qrcode_viewfinder_mask = 0x7f0503fb;

  public static int red = 0x7f050403;

  public static int red_envelope_cover_bg_color = 0x7f050404;

  public static int robot_main_bg = 0x7f05040b;

  public static int search_bg = 0x7f050414;

  public static int search_item_title_bg = 0x7f050415;

  public static int search_title_bar_bg = 0x7f050416;

  public static int search_title_bar_stroke = 0x7f050417;

  public static int select_cursor_color = 0x7f05041d;

  public static int select_text_background_color = 0x7f05041e;

  public static int self_link = 0x7f05041f;

  /**
   * session_no_top, session_pressed and session_top are three separate IDs, 0x7f050420 to
   * 0x7f050422. Code that picks by state must name the matching field.
   */
  public static int session_no_top = 0x7f050420;

  public static int session_pressed = 0x7f050421;

  public static int session_top = 0x7f050422;

  public static int solid_bg_normal_color = 0x7f050460;

  public static int splash_bottom_text_white = 0x7f050461;

  public static int state_text = 0x7f050462;

  public static int stroke_line_color = 0x7f050466;

  public static int tab_inactive_color = 0x7f05046e;

  public static int tab_selected_text_color = 0x7f05046f;

  public static int tab_text = 0x7f050470;

  public static int tab_text_color = 0x7f050471;

  /**
   * The tangsdk_* fields run without gaps from 0x7f050472 to 0x7f050482, one index per name in
   * name order.
   */
  public static int tangsdk_activity_bg_color = 0x7f050472;

  public static int tangsdk_bg_dark_grey = 0x7f050473;

  public static int tangsdk_call_bg_color = 0x7f050474;

  public static int tangsdk_cancel_text_color = 0x7f050475;

  public static int tangsdk_cover_mask_color = 0x7f050476;

  public static int tangsdk_dialpad_et_hint_color = 0x7f050477;

  public static int tangsdk_dialpad_num_pressed = 0x7f050478;

  public static int tangsdk_dialpad_num_text_color = 0x7f050479;

  public static int tangsdk_divider_bg_grey = 0x7f05047a;

  public static int tangsdk_menu_dialog_text_color = 0x7f05047b;

  public static int tangsdk_menu_item_pressed_color = 0x7f05047c;

  public static int tangsdk_mute_text_color_disabled = 0x7f05047d;

  public static int tangsdk_mute_text_color_normal = 0x7f05047e;

  public static int tangsdk_text_color_grey = 0x7f05047f;

  public static int tangsdk_text_hint_grey_color = 0x7f050480;

  public static int tangsdk_title_font_color = 0x7f050481;

  public static int tangsdk_transparent = 0x7f050482;

  public static int title_bar_color = 0x7f05048a;

  public static int translation_333 = 0x7f05048e;

  /**
   * transparent, transparent_30 and transparent_70 are three separate IDs, 0x7f05048f to
   * 0x7f050491. The suffix is part of the name and nothing in code checks it.
   */
  public static int transparent = 0x7f05048f;

  public static int transparent_30 = 0x7f050490;

  public static int transparent_70 = 0x7f050491;

  public static int violet = 0x7f05049a;

  public static int voip_agora_selected_blue = 0x7f05049b;

  public static int voip_bg_dark_blue = 0x7f05049c;

  public static int voip_member_status_circle = 0x7f05049d;

  public static int voip_select_mode_bottom_area_dark_blue = 0x7f05049e;

  public static int wallet_light_golden = 0x7f05049f;

  public static int wallet_light_red = 0x7f0504a0;

  public static int wallet_light_red_unselect = 0x7f0504a1;

  public static int wallet_red_envelope_bg_color = 0x7f0504a2;

  public static int wallet_red_envelope_bg_color_gray = 0x7f0504a3;

  public static int wallet_red_envelope_cover_start_color = 0x7f0504a4;

  public static int wallet_text_red = 0x7f0504a5;

  public static int wallet_type_text_color = 0x7f0504a6;

  public static int wallet_user_info_color = 0x7f0504a7;

  public static int wallet_user_info_shadow_color = 0x7f0504a8;

  public static int watermark_text_color = 0x7f0504a9;

  public static int white = 0x7f0504aa;

  public static int white_10a = 0x7f0504ab;

  public static int write_bg = 0x7f0504ac;

  public static int yellow = 0x7f0504ad;

  /**
   * From here on the values leave ascending order; bing_tab_select_item 0x7f050030 follows yellow
   * 0x7f0504ad. Field order in this class therefore cannot be used to search or range over IDs.
   */
  public static int bing_tab_select_item = 0x7f050030;

  public static int bing_chat_text_color = 0x7f05002e;

  public static int main_fab_blue = 0x7f05026e;

  public static int bing_un_confirm_yellow = 0x7f050031;

  public static int ad_text_gray = 0x7f05001b;

  public static int bing_new_voice_recording_green = 0x7f05002f;

  /**
   * skin_common_line_background 0x7f050440, skin_common_divider0 0x7f05043f and skin_color_666B71
   * 0x7f05042f fall inside the range used by the skin package's R$color. skin_common_divider0 is
   * declared there too with the same value, so either class's field yields the same resource.
   */
  public static int skin_common_line_background = 0x7f050440;

  public static int skin_common_divider0 = 0x7f05043f;

  public static int skin_color_666B71 = 0x7f05042f;

  private R$color() {
  }
}
