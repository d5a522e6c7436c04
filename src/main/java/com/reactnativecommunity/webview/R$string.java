/*
 * Holds a set of int resource identifiers as public static fields, one per named text entry, for
 * code that looks up text through Android's resource APIs such as Context.getString. No methods
 * run and no instances exist. Callers read a field and hand its value to the resource lookup,
 * which returns the text for the current locale and configuration.
 */
package com.reactnativecommunity.webview;

/**
 * The class is final and its constructor is private, so it is a pure holder of static fields.
 * Nested-style access as R$string relies on the dollar sign in the class name rather than on a
 * real inner class.
 */
public final class R$string {
  /**
   * The fields are static but not final. Java therefore does not treat them as compile-time
   * constants, and every use reads the current field value at run time instead of copying the
   * number into the caller. None of them may be used in a switch case label for the same reason.
   */
  public static int abc_action_bar_home_description = 0x7f140044;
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
   * Values are not contiguous across the file. This entry jumps well past the previous one, so no
   * code should compute one identifier from another by adding offsets; each must be read from its
   * own field.
   */
  public static int alert_description = 0x7f140281;
  /**
   * The catalyst entries form an unbroken run of consecutive values. The code above does not rely
   * on that ordering, and callers should still reference each field by name.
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
   * The following entries carry a description suffix. They are looked up like any other field:
   * pass the int to the resource API and use the returned string.
   */
  public static int combobox_description = 0x7f14056a;
  public static int header_description = 0x7f140a5c;
  public static int image_description = 0x7f140a96;
  public static int imagebutton_description = 0x7f140a98;
  public static int link_description = 0x7f140b61;
  public static int menu_description = 0x7f140c18;
  public static int menubar_description = 0x7f140c1c;
  public static int menuitem_description = 0x7f140c1d;
  public static int progressbar_description = 0x7f140f61;
  public static int radiogroup_description = 0x7f140fa0;
  public static int rn_tab_description = 0x7f141067;
  public static int scrollbar_description = 0x7f1410e0;
  public static int search_menu_title = 0x7f1410f4;
  public static int spinbutton_description = 0x7f1411f7;
  /**
   * The state entries are adjacent values from busy through unselected, followed directly by the
   * notification overflow entry.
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
   * The private constructor blocks instantiation from outside the class. Because no static method
   * creates an instance either, no object of this type is ever made.
   */
  private R$string() {}
}
