/*
 * Holds four color resource identifiers for notification views as public static ints that callers
 * pass to Android resource lookups.
 */
package com.facebook.imagepipeline.backends.okhttp3;

public final class R$color {
  public static int notification_action_color_filter = 0x7f0603d8;

  public static int notification_icon_bg_color = 0x7f0603d9;

  public static int ripple_material_light = 0x7f06040a;

  public static int secondary_text_default_material_light = 0x7f060419;

  private R$color() {}
}
