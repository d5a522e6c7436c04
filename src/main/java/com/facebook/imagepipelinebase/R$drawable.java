/*
 * Holds twelve drawable resource identifiers for notification backgrounds, icons and tiles as
 * public static ints that callers read directly.
 */
package com.facebook.imagepipelinebase;

public final class R$drawable {
  public static int notification_action_background = 0x7f0805d1;

  public static int notification_bg = 0x7f0805d6;

  public static int notification_bg_low = 0x7f0805d7;

  public static int notification_bg_low_normal = 0x7f0805d8;

  public static int notification_bg_low_pressed = 0x7f0805d9;

  public static int notification_bg_normal = 0x7f0805da;

  public static int notification_bg_normal_pressed = 0x7f0805db;

  public static int notification_icon_background = 0x7f0805dc;

  public static int notification_template_icon_bg = 0x7f0805e7;

  public static int notification_template_icon_low_bg = 0x7f0805e8;

  public static int notification_tile_bg = 0x7f0805e9;

  public static int notify_panel_notification_icon_bg = 0x7f0805ea;

  /**
   * The private constructor prevents instances, so all use goes through the static fields above.
   */
  private R$drawable() {}
}
