/*
 * Maps the names of the video module's text resources, such as the playback control labels, the
 * floating window tips and a playback error toast, to integer IDs.
 */
package com.velbevan.workplus.video;

public final class R$string {
  public static int label_next=0x7f140b08;
  public static int label_pause=0x7f140b09;
  public static int label_play=0x7f140b0b;
  public static int label_previous=0x7f140b0c;
  public static int label_stop=0x7f140b0e;
  public static int media_float_end_tips=0x7f140bed;
  public static int media_float_window_tips=0x7f140bee;
  public static int no_floating_window_permission=0x7f140d7b;
  public static int play_error_toast=0x7f140efc;
  private R$string() {}
}
