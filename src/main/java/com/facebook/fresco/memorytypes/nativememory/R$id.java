/*
 * Lists twenty-eight identifiers for views and tags as static int fields with distinct, ascending
 * values matching the other three packages name for name.
 */
package com.facebook.fresco.memorytypes.nativememory;

/**
 * Without final, none of these fields is a compile-time constant, so callers read the live field
 * instead of an inlined copy, and a switch over them must use if-else chains rather than case
 * labels.
 */
public final class R$id {
  private R$id() {}

  public static int action_container = 2131361924;

  public static int action_divider = 2131361926;

  public static int action_image = 2131361927;

  public static int action_text = 2131361943;

  public static int actions = 2131361948;

  public static int async = 2131362050;

  public static int blocking = 2131362120;

  public static int chronometer = 2131362482;

  public static int forever = 2131363245;

  public static int icon = 2131363413;

  public static int icon_group = 2131363418;

  public static int info = 2131363479;

  public static int italic = 2131363505;

  public static int line1 = 2131364268;

  public static int line3 = 2131364269;

  public static int normal = 2131365020;

  public static int notification_background = 2131365034;

  public static int notification_main_column = 2131365035;

  public static int notification_main_column_container = 2131365036;

  public static int right_icon = 2131365323;

  public static int right_side = 2131365341;

  /**
   * The three tag_ entries take consecutive values, as do notification_background and the two
   * notification_main_column entries.
   */
  public static int tag_transition_group = 2131366180;

  public static int tag_unhandled_key_event_manager = 2131366181;

  public static int tag_unhandled_key_listeners = 2131366182;

  public static int text = 2131366204;

  public static int text2 = 2131366206;

  public static int time = 2131366243;

  public static int title = 2131366251;
}
