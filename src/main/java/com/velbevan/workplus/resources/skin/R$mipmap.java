/*
 * Names the skin package's mipmap images by their Android resource IDs, each packed as 0x7f10 plus
 * a 16-bit entry index. The whole class is in ascending ID order. The first six fields are spread
 * between 0x7f1000ad and 0x7f100400, and the w6s_skin_img_* block runs from 0x7f10047a to
 * 0x7f100502. Callers hand an ID to an image API such as ImageView.setImageResource; the class
 * holds only the numbers and is never instantiated.
 */
package com.velbevan.workplus.resources.skin;

public final class R$mipmap {
  /**
   * The first six fields, 0x7f1000ad up to 0x7f100400, sit far apart, and no field here covers the
   * indices between them.
   */
  public static int icon_bing_cancel = 0x7f1000ad;

  public static int icon_bing_v2 = 0x7f1000cc;

  public static int icon_home_search = 0x7f10021d;

  public static int icon_logo = 0x7f10023b;

  public static int icon_search = 0x7f1002ff;

  public static int login_header_bg = 0x7f100400;

  /**
   * The four bio fields form two selected/unselected pairs, need_protected and no_need_protected,
   * at the consecutive IDs 0x7f10047a to 0x7f10047d. Code choosing by state must pick the field by
   * name.
   */
  public static int w6s_skin_img_bio_need_protected_selected = 0x7f10047a;

  public static int w6s_skin_img_bio_need_protected_unselected = 0x7f10047b;

  public static int w6s_skin_img_bio_no_need_protected_selected = 0x7f10047c;

  public static int w6s_skin_img_bio_no_need_protected_unselected = 0x7f10047d;

  public static int w6s_skin_img_chat_new_message_bubble = 0x7f10047e;

  /**
   * w6s_skin_img_chat_nothing 0x7f10047f and w6s_skin_img_nothing 0x7f1004f8 are different
   * resources despite the shared word.
   */
  public static int w6s_skin_img_chat_nothing = 0x7f10047f;

  public static int w6s_skin_img_gesture_lock_low_strength_demo = 0x7f100480;

  public static int w6s_skin_img_icon_add = 0x7f100481;

  public static int w6s_skin_img_icon_app_default = 0x7f100482;

  public static int w6s_skin_img_icon_app_service = 0x7f100483;

  public static int w6s_skin_img_icon_avatar_camera = 0x7f100484;

  public static int w6s_skin_img_icon_bing_favourite = 0x7f100485;

  public static int w6s_skin_img_icon_bing_message = 0x7f100486;

  public static int w6s_skin_img_icon_bing_message_label = 0x7f100487;

  public static int w6s_skin_img_icon_bing_message_read = 0x7f100488;

  public static int w6s_skin_img_icon_bing_reply = 0x7f100489;

  public static int w6s_skin_img_icon_bing_un_favourite = 0x7f10048a;

  public static int w6s_skin_img_icon_chat_announce_app = 0x7f10048b;

  public static int w6s_skin_img_icon_chat_burn_message = 0x7f10048c;

  /**
   * The previous field, chat_burn_message, is 0x7f10048c and this one is 0x7f10048e, so no field
   * here has index 0x48d. Adding one to an ID does not give the next field.
   */
  public static int w6s_skin_img_icon_chat_discussion_helper = 0x7f10048e;

  public static int w6s_skin_img_icon_chat_email = 0x7f10048f;

  public static int w6s_skin_img_icon_chat_file_transfer = 0x7f100490;

  public static int w6s_skin_img_icon_chat_location = 0x7f100491;

  public static int w6s_skin_img_icon_chat_service_app_subscription = 0x7f100492;

  public static int w6s_skin_img_icon_chat_system_notice = 0x7f100493;

  public static int w6s_skin_img_icon_circle_tick_unselected = 0x7f100494;

  public static int w6s_skin_img_icon_commonly_app_add = 0x7f100495;

  public static int w6s_skin_img_icon_contact_invite = 0x7f100496;

  /**
   * The icon_dc_* fields take the consecutive IDs 0x7f100497 to 0x7f10049f, one per name from add
   * to trash.
   */
  public static int w6s_skin_img_icon_dc_add = 0x7f100497;

  public static int w6s_skin_img_icon_dc_associated_volume = 0x7f100498;

  public static int w6s_skin_img_icon_dc_clear = 0x7f100499;

  public static int w6s_skin_img_icon_dc_continue = 0x7f10049a;

  public static int w6s_skin_img_icon_dc_employee = 0x7f10049b;

  public static int w6s_skin_img_icon_dc_pause = 0x7f10049c;

  public static int w6s_skin_img_icon_dc_retry = 0x7f10049d;

  public static int w6s_skin_img_icon_dc_share_volume = 0x7f10049e;

  public static int w6s_skin_img_icon_dc_trash = 0x7f10049f;

  public static int w6s_skin_img_icon_discussion = 0x7f1004a0;

  public static int w6s_skin_img_icon_discussion_default = 0x7f1004a1;

  public static int w6s_skin_img_icon_file_album = 0x7f1004a2;

  public static int w6s_skin_img_icon_file_dir = 0x7f1004a3;

  public static int w6s_skin_img_icon_file_icloud = 0x7f1004a4;

  public static int w6s_skin_img_icon_file_mobile = 0x7f1004a5;

  /**
   * The icon_file_type_* group runs from 0x7f1004a6 to 0x7f1004b7 with no gaps. The fields are not
   * final, so code that selects among them by a key must use if/else or a Map; it cannot use them
   * as switch case labels.
   */
  public static int w6s_skin_img_icon_file_type_ai = 0x7f1004a6;

  public static int w6s_skin_img_icon_file_type_apk = 0x7f1004a7;

  public static int w6s_skin_img_icon_file_type_audio = 0x7f1004a8;

  public static int w6s_skin_img_icon_file_type_dir = 0x7f1004a9;

  public static int w6s_skin_img_icon_file_type_excel = 0x7f1004aa;

  public static int w6s_skin_img_icon_file_type_gif = 0x7f1004ab;

  public static int w6s_skin_img_icon_file_type_img = 0x7f1004ac;

  public static int w6s_skin_img_icon_file_type_ipa = 0x7f1004ad;

  public static int w6s_skin_img_icon_file_type_keynote = 0x7f1004ae;

  public static int w6s_skin_img_icon_file_type_numbers = 0x7f1004af;

  public static int w6s_skin_img_icon_file_type_pages = 0x7f1004b0;

  public static int w6s_skin_img_icon_file_type_pdf = 0x7f1004b1;

  public static int w6s_skin_img_icon_file_type_ppt = 0x7f1004b2;

  public static int w6s_skin_img_icon_file_type_rar = 0x7f1004b3;

  public static int w6s_skin_img_icon_file_type_txt = 0x7f1004b4;

  public static int w6s_skin_img_icon_file_type_unknown = 0x7f1004b5;

  public static int w6s_skin_img_icon_file_type_video = 0x7f1004b6;

  public static int w6s_skin_img_icon_file_type_word = 0x7f1004b7;

  public static int w6s_skin_img_icon_friend_entry = 0x7f1004b8;

  public static int w6s_skin_img_icon_friend_new = 0x7f1004b9;

  public static int w6s_skin_img_icon_location_current = 0x7f1004ba;

  public static int w6s_skin_img_icon_location_navigation = 0x7f1004bb;

  public static int w6s_skin_img_icon_location_pin = 0x7f1004bc;

  public static int w6s_skin_img_icon_location_to_current = 0x7f1004bd;

  public static int w6s_skin_img_icon_login_user_default = 0x7f1004be;

  public static int w6s_skin_img_icon_mail_attchment_download = 0x7f1004bf;

  /**
   * Most meeting icons come as a plain field and a _selected field one index apart, e.g. handsfree
   * 0x7f1004c0 and handsfree_selected 0x7f1004c1. slience, talking and window_minimize have no
   * _selected field.
   */
  public static int w6s_skin_img_icon_meeting_handsfree = 0x7f1004c0;

  public static int w6s_skin_img_icon_meeting_handsfree_selected = 0x7f1004c1;

  public static int w6s_skin_img_icon_meeting_member_invite = 0x7f1004c2;

  public static int w6s_skin_img_icon_meeting_member_invite_selected = 0x7f1004c3;

  public static int w6s_skin_img_icon_meeting_mute = 0x7f1004c4;

  public static int w6s_skin_img_icon_meeting_mute_selected = 0x7f1004c5;

  public static int w6s_skin_img_icon_meeting_slience = 0x7f1004c6;

  public static int w6s_skin_img_icon_meeting_talking = 0x7f1004c7;

  public static int w6s_skin_img_icon_meeting_video = 0x7f1004c8;

  public static int w6s_skin_img_icon_meeting_video_selected = 0x7f1004c9;

  public static int w6s_skin_img_icon_meeting_window_minimize = 0x7f1004ca;

  public static int w6s_skin_img_icon_message_status_reject = 0x7f1004cb;

  public static int w6s_skin_img_icon_org_applying = 0x7f1004cc;

  public static int w6s_skin_img_icon_org_default = 0x7f1004cd;

  public static int w6s_skin_img_icon_play_black = 0x7f1004ce;

  /**
   * icon_remove and icon_remove_disable, like icon_selected and icon_selected_disable just below,
   * are separate IDs, 0x7f1004cf and 0x7f1004d0. Nothing here switches between them.
   */
  public static int w6s_skin_img_icon_remove = 0x7f1004cf;

  public static int w6s_skin_img_icon_remove_disable = 0x7f1004d0;

  public static int w6s_skin_img_icon_select_audio_mode = 0x7f1004d1;

  public static int w6s_skin_img_icon_select_video_mode = 0x7f1004d2;

  /**
   * icon_selected, icon_tick_selected, icon_circle_tick_unselected and icon_unselected are four
   * unrelated IDs, 0x7f1004d3, 0x7f1004db, 0x7f100494 and 0x7f1004dc. A selected look and an
   * unselected look are not paired by adjacent indices.
   */
  public static int w6s_skin_img_icon_selected = 0x7f1004d3;

  public static int w6s_skin_img_icon_selected_disable = 0x7f1004d4;

  public static int w6s_skin_img_icon_share_orginvite_label = 0x7f1004d5;

  public static int w6s_skin_img_icon_share_url_default = 0x7f1004d6;

  public static int w6s_skin_img_icon_share_url_label = 0x7f1004d7;

  /**
   * The stop-call button has three IDs, disable, normal and pressed, at 0x7f1004d8 to 0x7f1004da,
   * so each state needs its own field.
   */
  public static int w6s_skin_img_icon_stop_call_btn_disable = 0x7f1004d8;

  public static int w6s_skin_img_icon_stop_call_btn_normal = 0x7f1004d9;

  public static int w6s_skin_img_icon_stop_call_btn_pressed = 0x7f1004da;

  public static int w6s_skin_img_icon_tick_selected = 0x7f1004db;

  public static int w6s_skin_img_icon_unselected = 0x7f1004dc;

  public static int w6s_skin_img_icon_user_default = 0x7f1004dd;

  public static int w6s_skin_img_icon_user_not_initialized = 0x7f1004de;

  public static int w6s_skin_img_icon_user_setting = 0x7f1004df;

  /**
   * voice_record, _pause and _play are consecutive, 0x7f1004e0 to 0x7f1004e2. The IDs then skip to
   * 0x7f1004e5 for the voip fields.
   */
  public static int w6s_skin_img_icon_voice_record = 0x7f1004e0;

  public static int w6s_skin_img_icon_voice_record_pause = 0x7f1004e1;

  public static int w6s_skin_img_icon_voice_record_play = 0x7f1004e2;

  public static int w6s_skin_img_icon_voip_select_add = 0x7f1004e5;

  public static int w6s_skin_img_icon_voip_select_remove = 0x7f1004e6;

  /**
   * The icon_web_* fields start at 0x7f1004e9, skipping 0x7f1004e7 and 0x7f1004e8, then run
   * without gaps to 0x7f1004f4.
   */
  public static int w6s_skin_img_icon_web_college_circle = 0x7f1004e9;

  public static int w6s_skin_img_icon_web_copy = 0x7f1004ea;

  public static int w6s_skin_img_icon_web_favorite = 0x7f1004eb;

  public static int w6s_skin_img_icon_web_qq_qzone = 0x7f1004ec;

  public static int w6s_skin_img_icon_web_qq_session = 0x7f1004ed;

  public static int w6s_skin_img_icon_web_refresh = 0x7f1004ee;

  public static int w6s_skin_img_icon_web_send = 0x7f1004ef;

  public static int w6s_skin_img_icon_web_system_browser = 0x7f1004f0;

  public static int w6s_skin_img_icon_web_text_size = 0x7f1004f1;

  public static int w6s_skin_img_icon_web_wx_session = 0x7f1004f2;

  public static int w6s_skin_img_icon_web_wx_timeline = 0x7f1004f3;

  public static int w6s_skin_img_icon_web_wx_work = 0x7f1004f4;

  /**
   * nav_work_status and nothing, 0x7f1004f7 and 0x7f1004f8, come after a skip past 0x7f1004f5 and
   * 0x7f1004f6.
   */
  public static int w6s_skin_img_nav_work_status = 0x7f1004f7;

  public static int w6s_skin_img_nothing = 0x7f1004f8;

  /**
   * Each of the five tabs has a plain ID and a _selected ID one apart, from application
   * 0x7f1004f9/0x7f1004fa to workbench 0x7f100501/0x7f100502. Other neighbours here are not always
   * one apart, so refer to each field by name rather than adding 1.
   */
  public static int w6s_skin_img_tab_application = 0x7f1004f9;

  public static int w6s_skin_img_tab_application_selected = 0x7f1004fa;

  public static int w6s_skin_img_tab_contact = 0x7f1004fb;

  public static int w6s_skin_img_tab_contact_selected = 0x7f1004fc;

  public static int w6s_skin_img_tab_me = 0x7f1004fd;

  public static int w6s_skin_img_tab_me_selected = 0x7f1004fe;

  public static int w6s_skin_img_tab_message = 0x7f1004ff;

  public static int w6s_skin_img_tab_message_selected = 0x7f100500;

  public static int w6s_skin_img_tab_workbench = 0x7f100501;

  public static int w6s_skin_img_tab_workbench_selected = 0x7f100502;

  private R$mipmap() {
  }
}
