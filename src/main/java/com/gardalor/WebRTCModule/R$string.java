/*
 * Maps each named string to a fixed integer identifier, which callers pass wherever an int string
 * identifier is expected, such as Context.getString. The class holds only static int fields with
 * constant initial values, so it has no state to manage, no call order and no logic. It cannot be
 * instantiated, so all access goes through static field reads.
 */
package com.gardalor.WebRTCModule;

/**
 * Being final, the class cannot be subclassed, so the set of fields is exactly what is listed here
 * and no subclass can add to or hide them.
 */
public final class R$string {
  /**
   * The fields are static but not final, so the Java compiler does not inline them into callers.
   * Every use reads the value the field holds at that moment, and code elsewhere in the program
   * could assign a new one.
   */
  public static int abc_action_bar_home_description = 0x7f140044;
  /**
   * Within a prefix group such as abc_, the values step up by one in the listed order. Callers
   * should still name the field, because these neighbouring values are not meant to be computed
   * from one another.
   */
  public static int abc_action_bar_up_description = 0x7f140045;
  public static int abc_action_menu_overflow_description = 0x7f140046;
  public static int abc_action_mode_done = 0x7f140047;
  public static int abc_activity_chooser_view_see_all = 0x7f140048;
  public static int abc_activitychooserview_choose_application = 0x7f140049;
  public static int abc_capital_off = 0x7f14004a;
  public static int abc_capital_on = 0x7f14004b;
  public static int abc_menu_alt_shortcut_label = 0x7f14004c;
  public static int abc_menu_ctrl_shortcut_label = 0x7f14004d;
  public static int abc_menu_delete_shortcut_label = 0x7f14004e;
  public static int abc_menu_enter_shortcut_label = 0x7f14004f;
  public static int abc_menu_function_shortcut_label = 0x7f140050;
  public static int abc_menu_meta_shortcut_label = 0x7f140051;
  public static int abc_menu_shift_shortcut_label = 0x7f140052;
  public static int abc_menu_space_shortcut_label = 0x7f140053;
  public static int abc_menu_sym_shortcut_label = 0x7f140054;
  public static int abc_prepend_shortcut_label = 0x7f140055;
  public static int abc_search_hint = 0x7f140056;
  public static int abc_searchview_description_clear = 0x7f140057;
  public static int abc_searchview_description_query = 0x7f140058;
  public static int abc_searchview_description_search = 0x7f140059;
  public static int abc_searchview_description_submit = 0x7f14005a;
  public static int abc_searchview_description_voice = 0x7f14005b;
  public static int abc_shareactionprovider_share_with = 0x7f14005c;
  public static int abc_shareactionprovider_share_with_application = 0x7f14005d;
  public static int abc_toolbar_collapse_description = 0x7f14005e;
  /**
   * The values jump here and at other prefix changes, so the numbers are not a continuous range. A
   * value's position or size says nothing about the field it belongs to.
   */
  public static int alert_description = 0x7f140281;
  /**
   * The catalyst_ fields form another consecutive run. As with every field here, only the
   * identifier is stored, never the text itself.
   */
  public static int catalyst_change_bundle_location = 0x7f14048d;
  public static int catalyst_copy_button = 0x7f14048e;
  public static int catalyst_debug = 0x7f14048f;
  public static int catalyst_debug_chrome = 0x7f140490;
  public static int catalyst_debug_chrome_stop = 0x7f140491;
  public static int catalyst_debug_connecting = 0x7f140492;
  public static int catalyst_debug_error = 0x7f140493;
  public static int catalyst_debug_open = 0x7f140494;
  public static int catalyst_debug_stop = 0x7f140495;
  public static int catalyst_devtools_open = 0x7f140496;
  public static int catalyst_dismiss_button = 0x7f140497;
  public static int catalyst_heap_capture = 0x7f140498;
  public static int catalyst_hot_reloading = 0x7f140499;
  public static int catalyst_hot_reloading_auto_disable = 0x7f14049a;
  public static int catalyst_hot_reloading_auto_enable = 0x7f14049b;
  public static int catalyst_hot_reloading_stop = 0x7f14049c;
  public static int catalyst_inspector = 0x7f14049d;
  public static int catalyst_inspector_stop = 0x7f14049e;
  public static int catalyst_loading_from_url = 0x7f14049f;
  public static int catalyst_open_flipper_error = 0x7f1404a0;
  public static int catalyst_perf_monitor = 0x7f1404a1;
  public static int catalyst_perf_monitor_stop = 0x7f1404a2;
  public static int catalyst_reload = 0x7f1404a3;
  public static int catalyst_reload_button = 0x7f1404a4;
  public static int catalyst_reload_error = 0x7f1404a5;
  public static int catalyst_report_button = 0x7f1404a6;
  public static int catalyst_sample_profiler_disable = 0x7f1404a7;
  public static int catalyst_sample_profiler_enable = 0x7f1404a8;
  public static int catalyst_settings = 0x7f1404a9;
  public static int catalyst_settings_title = 0x7f1404aa;
  /**
   * The *_description fields are spread over separate, widely spaced values rather than one block,
   * so sorting them by value will not keep them together.
   */
  public static int combobox_description = 0x7f14056a;
  public static int header_description = 0x7f140a5c;
  public static int image_description = 0x7f140a96;
  public static int imagebutton_description = 0x7f140a98;
  public static int link_description = 0x7f140b61;
  public static int media_projection_notification_text = 0x7f140bef;
  public static int media_projection_notification_title = 0x7f140bf0;
  public static int menu_description = 0x7f140c18;
  public static int menubar_description = 0x7f140c1c;
  public static int menuitem_description = 0x7f140c1d;
  public static int ongoing_notification_channel_name = 0x7f140de6;
  public static int progressbar_description = 0x7f140f61;
  public static int radiogroup_description = 0x7f140fa0;
  public static int rn_tab_description = 0x7f141067;
  public static int scrollbar_description = 0x7f1410e0;
  public static int search_menu_title = 0x7f1410f4;
  public static int spinbutton_description = 0x7f1411f7;
  /**
   * The state_ fields form one consecutive run, and the next field,
   * status_bar_notification_info_overflow, continues it directly.
   */
  public static int state_busy_description = 0x7f141212;
  public static int state_collapsed_description = 0x7f141213;
  public static int state_expanded_description = 0x7f141214;
  public static int state_mixed_description = 0x7f141215;
  public static int state_off_description = 0x7f141216;
  public static int state_on_description = 0x7f141217;
  public static int state_unselected_description = 0x7f141218;
  public static int status_bar_notification_info_overflow = 0x7f141219;
  public static int summary_description = 0x7f141226;
  public static int tablist_description = 0x7f141295;
  public static int timer_description = 0x7f141350;
  public static int toolbar_description = 0x7f14138c;

  /**
   * The private empty constructor stops any instance from being created. That is harmless, since
   * the class has no instance members and every field is static.
   */
  private R$string() {
  }
}
