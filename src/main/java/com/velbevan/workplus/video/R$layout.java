/*
 * Gives integer resource IDs for the video module's layouts: the concise and plentiful player
 * activities, the portrait, landscape and float player views, the two notification views and a
 * watermark view.
 */
package com.velbevan.workplus.video;

public final class R$layout {
  public static int activity_concise_player=0x7f0d002d;
  public static int activity_plentiful_player=0x7f0d003d;
  public static int empty_control_video=0x7f0d01cb;
  public static int media_player_layout_plentiful_float=0x7f0d04b1;
  public static int media_player_layout_plentiful_landscape=0x7f0d04b2;
  public static int media_player_layout_plentiful_portrait=0x7f0d04b3;
  public static int notification_custom_big_content_view_layout=0x7f0d0500;
  public static int notification_custom_content_view_layout=0x7f0d0501;
  public static int player_watermark_view=0x7f0d0519;
  private R$layout() {}
}
