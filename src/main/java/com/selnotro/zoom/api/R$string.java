/*
 * Maps string names for the zoom api package to fixed integer identifiers, one public static field
 * per string. The private constructor keeps the class from being instantiated, so every field is
 * read statically. Fields appear in alphabetical order and their values rise with that order, from
 * 2132017886 for app_meeting_notify_enter to 2132022730 for zoom_title_hint, with no value
 * repeated.
 */
package com.selnotro.zoom.api;

public final class R$string {
  private R$string() {
  }

  /**
   * These two take consecutive values; the next number, 2132017888, is app_name in the watermark
   * string class, so both string classes share one ascending range without overlap.
   */
  public static int app_meeting_notify_enter = 2132017886;

  public static int app_meeting_notify_info = 2132017887;

  public static int app_un_init = 2132017904;

  public static int authentication_failed = 2132017962;

  public static int bt_immediately_zoom = 2132018172;

  public static int calednar_day = 2132018182;

  public static int calednar_hour = 2132018187;

  public static int calednar_min = 2132018188;

  /**
   * calednar_month is 2132018189 but calednar_year is 2132018206, so values are not dense; no
   * field's value should be computed as an offset from another.
   */
  public static int calednar_month = 2132018189;

  public static int calednar_year = 2132018206;

  public static int camera = 2132018271;

  public static int cancel = 2132018297;

  public static int choice_tips = 2132018478;

  public static int copy_meeting_message = 2132018660;

  public static int copy_message_success = 2132018661;

  public static int default_meeting_invite_title = 2132018768;

  public static int default_meeting_title = 2132018769;

  public static int equipment_num = 2132019323;

  public static int error_common = 2132019327;

  public static int header_no_token = 2132019805;

  public static int host_mismatch = 2132019826;

  public static int immediately_zoom = 2132019866;

  public static int initiate_meet = 2132019883;

  public static int initiate_select_user = 2132019884;

  public static int isv_un_init = 2132019951;

  public static int join_zoom = 2132019964;

  public static int licens_not_imported_exist = 2132020057;

  public static int licens_overdue = 2132020058;

  public static int mac = 2132020138;

  public static int meeting_close = 2132020216;

  public static int meeting_hour = 2132020221;

  public static int meeting_id_hint = 2132020222;

  public static int meeting_min = 2132020226;

  public static int meeting_not_exist = 2132020228;

  public static int meeting_not_start = 2132020229;

  /**
   * The four meeting_notify_ fields run consecutively from 2132020233 to 2132020236, yet
   * meeting_running follows at 2132020239, so even neighbouring names can skip values.
   */
  public static int meeting_notify_num = 2132020233;

  public static int meeting_notify_status = 2132020234;

  public static int meeting_notify_title = 2132020235;

  public static int meeting_notify_username = 2132020236;

  public static int meeting_running = 2132020239;

  public static int meeting_time = 2132020243;

  public static int meeting_username_hint = 2132020244;

  public static int more = 2132020428;

  public static int no_data_permission = 2132020595;

  public static int no_meeting_room_available = 2132020606;

  public static int no_title_tips = 2132020626;

  public static int ok = 2132020703;

  public static int parameter_invalid = 2132020906;

  public static int remote_call_exception = 2132021300;

  public static int reservation_error = 2132021330;

  public static int reservation_success = 2132021331;

  public static int reservation_zoom = 2132021332;

  public static int share_to_chat = 2132021674;

  public static int share_to_email = 2132021676;

  public static int share_to_sms = 2132021679;

  public static int share_to_wechat = 2132021681;

  public static int speaker = 2132021745;

  public static int system_error = 2132021847;

  /**
   * The three toast_ fields for empty input hold 2132022148 through 2132022150 in a row.
   */
  public static int toast_meeting_num_empty = 2132022148;

  public static int toast_meeting_title_empty = 2132022149;

  public static int toast_meeting_username_empty = 2132022150;

  public static int token_overdue = 2132022155;

  public static int un_login = 2132022186;

  public static int unknow_error = 2132022201;

  public static int year_month = 2132022716;

  /**
   * The zoom_ fields from here to the end run without gaps, 2132022723 to 2132022730, and
   * zoom_title_hint holds the highest value in the class.
   */
  public static int zoom_app_main_name = 2132022723;

  public static int zoom_auth_fail_error = 2132022724;

  public static int zoom_change = 2132022725;

  public static int zoom_end_time = 2132022726;

  public static int zoom_meeting_room = 2132022727;

  public static int zoom_participants = 2132022728;

  public static int zoom_start_time = 2132022729;

  public static int zoom_title_hint = 2132022730;
}
