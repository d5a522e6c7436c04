/*
 * Holds twenty-eight view identifiers as public static ints. Their values equal the same-named
 * fields in the other R$id classes here.
 */
package com.facebook.imagepipelinebase;

public final class R$id {
  public static int action_container = 0x7f0a0084;

  public static int action_divider = 0x7f0a0086;

  public static int action_image = 0x7f0a0087;

  public static int action_text = 0x7f0a0097;

  public static int actions = 0x7f0a009c;

  /**
   * Like the other fields, this one is static but not final, so it cannot appear as a constant in
   * a switch case label.
   */
  public static int async = 0x7f0a0102;

  public static int blocking = 0x7f0a0148;

  public static int chronometer = 0x7f0a02b2;

  public static int forever = 0x7f0a05ad;

  public static int icon = 0x7f0a0655;

  public static int icon_group = 0x7f0a065a;

  public static int info = 0x7f0a0697;

  public static int italic = 0x7f0a06b1;

  public static int line1 = 0x7f0a09ac;

  public static int line3 = 0x7f0a09ad;

  public static int normal = 0x7f0a0c9c;

  public static int notification_background = 0x7f0a0caa;

  public static int notification_main_column = 0x7f0a0cab;

  public static int notification_main_column_container = 0x7f0a0cac;

  public static int right_icon = 0x7f0a0dcb;

  public static int right_side = 0x7f0a0ddd;

  public static int tag_transition_group = 0x7f0a1124;

  public static int tag_unhandled_key_event_manager = 0x7f0a1125;

  public static int tag_unhandled_key_listeners = 0x7f0a1126;

  public static int text = 0x7f0a113c;

  public static int text2 = 0x7f0a113e;

  public static int time = 0x7f0a1163;

  public static int title = 0x7f0a116b;

  /**
   * The private constructor prevents instances of this static-only holder.
   */
  private R$id() {}
}
