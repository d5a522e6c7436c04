/*
 * Names the layout resources by integer identifier, each a public static field to pass to
 * inflation calls such as LayoutInflater.inflate or setContentView. Values ascend in declaration
 * order and lie between the R$id and R$mipmap ranges. The fields are non-final, so they are read
 * at run time rather than inlined as constants.
 */
package com.velbevan.workplus.ui.component;

public final class R$layout {
  /**
   * Only the identifier is stored here; the view hierarchy is built when the layout is inflated,
   * and each inflation produces new views.
   */
  public static int component_no_data = 2131558682;

  public static int component_no_data_with_icon_above = 2131558683;

  public static int dialog_common_alert = 2131558821;

  public static int dialog_loading_new = 2131558829;

  public static int dialog_setting_alert = 2131558838;

  public static int item_common_text = 2131559336;

  public static int item_popup_dialog = 2131559476;

  public static int item_with_plus_text_view = 2131559538;

  public static int quick_view_load_more = 2131559738;

  public static int tab_title_reaction_message = 2131559783;

  public static int title_bar_common = 2131559799;

  public static int title_bar_messages_setting = 2131559807;

  public static int titlebar_common_search = 2131559816;

  public static int toast = 2131559818;

  public static int view_bottom_time_picker = 2131559858;

  public static int view_common_divider_in_title_bar = 2131559865;

  public static int view_top_float = 2131559973;

  public static int view_user_info_more = 2131559977;

  public static int view_vip_version_flag = 2131559979;

  public static int w6s_dialog_fragment = 2131559984;

  public static int w6s_dialog_item_view = 2131559985;

  public static int w6s_dialog_loading = 2131559986;

  public static int w6s_dialog_update = 2131559987;

  public static int w6s_edit_alert_dialog_fragment = 2131559988;

  public static int w6s_load_linear_layout = 2131559989;

  public static int w6s_popview = 2131559990;

  public static int w6s_popview_item = 2131559991;

  public static int w6s_progress_dialog_fragment = 2131559992;

  private R$layout() {
  }
}
