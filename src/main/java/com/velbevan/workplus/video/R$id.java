/*
 * Holds the integer IDs that code in the video module uses to look up views by name, including
 * player controls, progress bars, volume widgets and media notification views.
 */
package com.velbevan.workplus.video;

/**
 * The fields are static but not final, so they are not compile-time constants and cannot be used
 * as case labels in a switch; compare them with if-else instead.
 */
public final class R$id {
  public static int account=0x7f0a004f;
  public static int activity_play=0x7f0a00a3;
  public static int additional_value=0x7f0a00b4;
  public static int app_name=0x7f0a00ee;
  public static int back=0x7f0a0121;
  public static int back_tiny=0x7f0a0127;
  public static int bottom_progressbar=0x7f0a0151;
  public static int current=0x7f0a034f;
  public static int fullscreen=0x7f0a05c5;
  public static int iv_fast_forward=0x7f0a081d;
  public static int iv_float_exist=0x7f0a0827;
  public static int iv_float_in=0x7f0a0828;
  public static int iv_media_notification_cover=0x7f0a0875;
  public static int iv_media_notification_next=0x7f0a0876;
  public static int iv_media_notification_pause=0x7f0a0877;
  public static int iv_media_notification_play=0x7f0a0878;
  public static int iv_media_notification_previous=0x7f0a0879;
  public static int iv_rewind=0x7f0a08c9;
  public static int iv_volume=0x7f0a0926;
  public static int layout_bottom=0x7f0a095e;
  public static int layout_top=0x7f0a0970;
  public static int ll_layout=0x7f0a0aab;
  public static int loading=0x7f0a0b24;
  public static int lock_screen=0x7f0a0b33;
  public static int name=0x7f0a0c65;
  public static int progress=0x7f0a0d6a;
  public static int sb_volume=0x7f0a0fc0;
  public static int small_close=0x7f0a1082;
  public static int start=0x7f0a10b9;
  public static int surface_container=0x7f0a10e1;
  public static int thumb=0x7f0a1162;
  public static int title=0x7f0a116b;
  public static int total=0x7f0a11e0;
  public static int tv_media_notification_title=0x7f0a1546;
  public static int tv_speed=0x7f0a1632;
  public static int v_volume_area=0x7f0a17e4;
  public static int v_watermark=0x7f0a17e5;
  public static int video_player=0x7f0a1802;
  /**
   * The private constructor stops instances from being created, so callers only read the static
   * fields.
   */
  private R$id() {}
}
