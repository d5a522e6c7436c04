/*
 * Maps twelve drawable names to static int identifiers that ascend and never repeat; each has the
 * same value as its namesake in the other three packages.
 */
package com.facebook.fresco.memorytypes.simple;

/**
 * With a private constructor the class is never instantiated, and its non-final fields are read at
 * run time rather than inlined as constants.
 */
public final class R$drawable {
  private R$drawable() {}

  public static int notification_action_background = 2131232209;

  public static int notification_bg = 2131232214;

  public static int notification_bg_low = 2131232215;

  public static int notification_bg_low_normal = 2131232216;

  public static int notification_bg_low_pressed = 2131232217;

  public static int notification_bg_normal = 2131232218;

  public static int notification_bg_normal_pressed = 2131232219;

  public static int notification_icon_background = 2131232220;

  public static int notification_template_icon_bg = 2131232231;

  public static int notification_template_icon_low_bg = 2131232232;

  public static int notification_tile_bg = 2131232233;

  public static int notify_panel_notification_icon_bg = 2131232234;
}
