/*
 * Maps the names of the video player's drawables, such as the notification playback controls and
 * the close icon, to integer resource IDs.
 */
package com.velbevan.workplus.video;

public final class R$drawable {
  public static int ic_close=0x7f080507;
  public static int ic_notification_pause=0x7f08053c;
  public static int ic_notification_play=0x7f08053d;
  public static int ic_notification_skip_next=0x7f08053e;
  public static int ic_notification_skip_previous=0x7f08053f;
  public static int shape_volume_shape_bg=0x7f080757;
  private R$drawable() {}
}
