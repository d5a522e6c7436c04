/*
 * Holds a table of named int constants whose names match Android string resource names, each
 * mapped to a fixed positive number. The class is never instantiated. Callers read a field such as
 * R$string.abc_search_hint and pass the number on as a key. Values rise strictly in the same
 * alphabetical order as the names, so a new entry must keep that order and must not reuse an
 * existing number. Runs of related names take consecutive numbers, and gaps separate the runs.
 */
package com.swmansion.rnscreens;

/**
 * Being final, the class cannot be subclassed, so each name resolves to exactly one field here.
 * The fields are static but not final, so Java does not fold them into callers as compile-time
 * constants. Every use reads the field's current value at run time.
 */
public final class R$string {
  /**
   * The private constructor is the class's only constructor, so no instance can exist and all
   * access goes through the static fields.
   */
  private R$string() {}

  /**
   * The abc_ run covers 27 names and uses the consecutive values 2132017220 through 2132017246,
   * since 2132017246 - 2132017220 = 26 steps. Inserting a name inside this run would clash with a
   * neighbour's value unless every later value also shifted.
   */
  public static int abc_action_bar_home_description = 2132017220;
  public static int abc_action_bar_up_description = 2132017221;
  public static int abc_action_menu_overflow_description = 2132017222;
  public static int abc_action_mode_done = 2132017223;
  public static int abc_activity_chooser_view_see_all = 2132017224;
  public static int abc_activitychooserview_choose_application = 2132017225;
  public static int abc_capital_off = 2132017226;
  public static int abc_capital_on = 2132017227;
  public static int abc_menu_alt_shortcut_label = 2132017228;
  public static int abc_menu_ctrl_shortcut_label = 2132017229;
  public static int abc_menu_delete_shortcut_label = 2132017230;
  public static int abc_menu_enter_shortcut_label = 2132017231;
  public static int abc_menu_function_shortcut_label = 2132017232;
  public static int abc_menu_meta_shortcut_label = 2132017233;
  public static int abc_menu_shift_shortcut_label = 2132017234;
  public static int abc_menu_space_shortcut_label = 2132017235;
  public static int abc_menu_sym_shortcut_label = 2132017236;
  public static int abc_prepend_shortcut_label = 2132017237;
  public static int abc_search_hint = 2132017238;
  public static int abc_searchview_description_clear = 2132017239;
  public static int abc_searchview_description_query = 2132017240;
  public static int abc_searchview_description_search = 2132017241;
  public static int abc_searchview_description_submit = 2132017242;
  public static int abc_searchview_description_voice = 2132017243;
  public static int abc_shareactionprovider_share_with = 2132017244;
  public static int abc_shareactionprovider_share_with_application = 2132017245;
  public static int abc_toolbar_collapse_description = 2132017246;
  /**
   * The numbers jump here from 2132017246 to 2132017793. Names that sort in between are not part
   * of this table, but their values stay reserved, because later entries must still ascend.
   */
  public static int alert_description = 2132017793;
  public static int appbar_scrolling_view_behavior = 2132017915;
  public static int bottom_sheet_behavior = 2132018161;
  /**
   * The catalyst_ names form one unbroken block of 30 values, 2132018317 to 2132018346. The _stop,
   * _enable and _disable variants sit right beside their base names because the numbering follows
   * alphabetical order.
   */
  public static int catalyst_change_bundle_location = 2132018317;
  public static int catalyst_copy_button = 2132018318;
  public static int catalyst_debug = 2132018319;
  public static int catalyst_debug_chrome = 2132018320;
  public static int catalyst_debug_chrome_stop = 2132018321;
  public static int catalyst_debug_connecting = 2132018322;
  public static int catalyst_debug_error = 2132018323;
  public static int catalyst_debug_open = 2132018324;
  public static int catalyst_debug_stop = 2132018325;
  public static int catalyst_devtools_open = 2132018326;
  public static int catalyst_dismiss_button = 2132018327;
  public static int catalyst_heap_capture = 2132018328;
  public static int catalyst_hot_reloading = 2132018329;
  public static int catalyst_hot_reloading_auto_disable = 2132018330;
  public static int catalyst_hot_reloading_auto_enable = 2132018331;
  public static int catalyst_hot_reloading_stop = 2132018332;
  public static int catalyst_inspector = 2132018333;
  public static int catalyst_inspector_stop = 2132018334;
  public static int catalyst_loading_from_url = 2132018335;
  public static int catalyst_open_flipper_error = 2132018336;
  public static int catalyst_perf_monitor = 2132018337;
  public static int catalyst_perf_monitor_stop = 2132018338;
  public static int catalyst_reload = 2132018339;
  public static int catalyst_reload_button = 2132018340;
  public static int catalyst_reload_error = 2132018341;
  public static int catalyst_report_button = 2132018342;
  public static int catalyst_sample_profiler_disable = 2132018343;
  public static int catalyst_sample_profiler_enable = 2132018344;
  public static int catalyst_settings = 2132018345;
  public static int catalyst_settings_title = 2132018346;
  /**
   * These three character_counter_ entries take 2132018424 to 2132018426 in sort order. The
   * overflowed name falls between content_description and pattern, so its value is 2132018425.
   */
  public static int character_counter_content_description = 2132018424;
  public static int character_counter_overflowed_content_description = 2132018425;
  public static int character_counter_pattern = 2132018426;
  public static int clear_text_end_icon_content_description = 2132018501;
  public static int combobox_description = 2132018538;
  public static int error_icon_content_description = 2132019337;
  public static int exposed_dropdown_menu_content_description = 2132019419;
  public static int fab_transformation_scrim_behavior = 2132019421;
  public static int fab_transformation_sheet_behavior = 2132019422;
  public static int header_description = 2132019804;
  public static int hide_bottom_view_on_scroll_behavior = 2132019808;
  public static int icon_content_description = 2132019831;
  public static int image_description = 2132019862;
  public static int imagebutton_description = 2132019864;
  public static int link_description = 2132020065;
  public static int menu_description = 2132020248;
  public static int menubar_description = 2132020252;
  public static int menuitem_description = 2132020253;
  /**
   * The first mtrl_ entries are not contiguous: 2132020462, 2132020474 and 2132020476 leave gaps.
   * Adjacent names in this table do not always differ by one.
   */
  public static int mtrl_badge_numberless_content_description = 2132020462;
  public static int mtrl_chip_close_icon_content_description = 2132020474;
  public static int mtrl_exceed_max_badge_number_suffix = 2132020476;
  /**
   * The mtrl_picker_ block runs without gaps from 2132020477 to 2132020507, which is 31 entries.
   * Any picker name can be located from the first one by its position in the sorted list. For
   * example, mtrl_picker_save is the 22nd, so its value is 2132020477 + 21 = 2132020497.
   */
  public static int mtrl_picker_a11y_next_month = 2132020477;
  public static int mtrl_picker_a11y_prev_month = 2132020478;
  public static int mtrl_picker_announce_current_selection = 2132020479;
  public static int mtrl_picker_cancel = 2132020480;
  public static int mtrl_picker_confirm = 2132020481;
  public static int mtrl_picker_date_header_selected = 2132020482;
  public static int mtrl_picker_date_header_title = 2132020483;
  public static int mtrl_picker_date_header_unselected = 2132020484;
  public static int mtrl_picker_day_of_week_column_header = 2132020485;
  public static int mtrl_picker_invalid_format = 2132020486;
  public static int mtrl_picker_invalid_format_example = 2132020487;
  public static int mtrl_picker_invalid_format_use = 2132020488;
  public static int mtrl_picker_invalid_range = 2132020489;
  public static int mtrl_picker_navigate_to_year_description = 2132020490;
  public static int mtrl_picker_out_of_range = 2132020491;
  public static int mtrl_picker_range_header_only_end_selected = 2132020492;
  public static int mtrl_picker_range_header_only_start_selected = 2132020493;
  public static int mtrl_picker_range_header_selected = 2132020494;
  public static int mtrl_picker_range_header_title = 2132020495;
  public static int mtrl_picker_range_header_unselected = 2132020496;
  public static int mtrl_picker_save = 2132020497;
  public static int mtrl_picker_text_input_date_hint = 2132020498;
  public static int mtrl_picker_text_input_date_range_end_hint = 2132020499;
  public static int mtrl_picker_text_input_date_range_start_hint = 2132020500;
  public static int mtrl_picker_text_input_day_abbr = 2132020501;
  public static int mtrl_picker_text_input_month_abbr = 2132020502;
  public static int mtrl_picker_text_input_year_abbr = 2132020503;
  public static int mtrl_picker_toggle_to_calendar_input_mode = 2132020504;
  public static int mtrl_picker_toggle_to_day_selection = 2132020505;
  public static int mtrl_picker_toggle_to_text_input_mode = 2132020506;
  public static int mtrl_picker_toggle_to_year_selection = 2132020507;
  /**
   * The password_toggle value 2132020908 is immediately followed by the four path_password_
   * entries. Because "password" sorts before "path", the two groups sit back to back.
   */
  public static int password_toggle_content_description = 2132020908;
  /**
   * The path_password_ values 2132020909 to 2132020912 follow the sorted order of their suffixes,
   * with eye before eye_mask_* before strike_through.
   */
  public static int path_password_eye = 2132020909;
  public static int path_password_eye_mask_strike_through = 2132020910;
  public static int path_password_eye_mask_visible = 2132020911;
  public static int path_password_strike_through = 2132020912;
  public static int progressbar_description = 2132021089;
  public static int radiogroup_description = 2132021152;
  public static int rn_tab_description = 2132021351;
  public static int scrollbar_description = 2132021472;
  public static int search_menu_title = 2132021492;
  public static int spinbutton_description = 2132021751;
  /**
   * The seven state_ names take consecutive values 2132021778 to 2132021784.
   * status_bar_notification_info_overflow continues the count at 2132021785, because "stat" plus
   * "e" sorts before "stat" plus "u".
   */
  public static int state_busy_description = 2132021778;
  public static int state_collapsed_description = 2132021779;
  public static int state_expanded_description = 2132021780;
  public static int state_mixed_description = 2132021781;
  public static int state_off_description = 2132021782;
  public static int state_on_description = 2132021783;
  public static int state_unselected_description = 2132021784;
  public static int status_bar_notification_info_overflow = 2132021785;
  public static int summary_description = 2132021798;
  public static int tablist_description = 2132021909;
  public static int timer_description = 2132022096;
  /**
   * The last and largest value is 2132022156. It is still below Integer.MAX_VALUE, 2147483647, so
   * every number in this table fits in a Java int without overflow.
   */
  public static int toolbar_description = 2132022156;
}
