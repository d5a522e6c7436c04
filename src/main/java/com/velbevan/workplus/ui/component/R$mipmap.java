/*
 * Gives integer identifiers for mipmap image resources, one public static field per image, for
 * APIs that accept a drawable resource id, such as ImageView.setImageResource. The values ascend
 * in declaration order and sit between the R$layout and R$string ranges. The fields are not final,
 * so they cannot be switch case labels and are read from this class at run time.
 */
package com.velbevan.workplus.ui.component;

public final class R$mipmap {
  public static int ic_downloading = 2131755116;

  public static int icon_back = 2131755172;

  public static int icon_clear_search = 2131755306;

  public static int icon_common_nothing = 2131755322;

  public static int icon_common_text_item_indicator = 2131755325;

  public static int icon_default_smart_table = 2131755348;

  public static int icon_del = 2131755350;

  public static int icon_dialog_item_selected = 2131755363;

  public static int icon_doc_add_member = 2131755369;

  public static int icon_doc_add_member_blue = 2131755370;

  public static int icon_doc_ai = 2131755371;

  public static int icon_doc_apk = 2131755372;

  /**
   * The icon_doc_ values are not contiguous, for example icon_doc_archive is 2131755373 and
   * icon_doc_audio is 2131755377, so callers cannot step through them arithmetically and must name
   * each field.
   */
  public static int icon_doc_archive = 2131755373;

  public static int icon_doc_audio = 2131755377;

  public static int icon_doc_center = 2131755378;

  public static int icon_doc_copy_to_folder = 2131755379;

  public static int icon_doc_delete_member = 2131755382;

  public static int icon_doc_docx = 2131755383;

  public static int icon_doc_folder = 2131755388;

  public static int icon_doc_follow_open = 2131755389;

  public static int icon_doc_gif = 2131755390;

  public static int icon_doc_image = 2131755391;

  public static int icon_doc_image_png = 2131755392;

  public static int icon_doc_new_folder = 2131755395;

  public static int icon_doc_no_upload_auth = 2131755397;

  public static int icon_doc_pdf = 2131755398;

  public static int icon_doc_pin_disable = 2131755399;

  public static int icon_doc_pin_enable = 2131755400;

  public static int icon_doc_ppt = 2131755401;

  public static int icon_doc_ps = 2131755402;

  public static int icon_doc_txt = 2131755420;

  public static int icon_doc_unknown = 2131755421;

  public static int icon_doc_video = 2131755422;

  public static int icon_doc_voice = 2131755423;

  public static int icon_doc_xls = 2131755424;

  public static int icon_fab_plus = 2131755495;

  public static int icon_file_prototype = 2131755514;

  public static int icon_loading_white = 2131755569;

  public static int icon_more_black = 2131755618;

  public static int icon_new_smart_table = 2131755661;

  public static int icon_new_smart_table_small = 2131755662;

  /**
   * icon_red_dot is a mipmap image id, while R$id.view_red_dot is a view id; the names overlap,
   * but the values and resource types do not.
   */
  public static int icon_red_dot = 2131755721;

  public static int icon_search_dark = 2131755778;

  public static int icon_search_del_hover = 2131755779;

  public static int icon_seclectno = 2131755786;

  public static int icon_send_btn_bg = 2131755804;

  public static int icon_service_menu_common = 2131755807;

  public static int icon_service_menu_down = 2131755808;

  public static int icon_service_menu_up = 2131755809;

  public static int icon_smart_table = 2131755824;

  public static int icon_smart_text_doc = 2131755827;

  public static int icon_unsend_btn_bg = 2131755925;

  public static int icon_update_header = 2131755927;

  public static int icon_video_cover = 2131755938;

  public static int icon_vip_flag = 2131755943;

  public static int loading_pull_to_refresh = 2131756026;

  private R$mipmap() {
  }
}
