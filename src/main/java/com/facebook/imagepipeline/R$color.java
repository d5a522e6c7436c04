/*
 * Holds four color identifiers as static int fields, each equal to its namesake in the fresco
 * memorytypes packages.
 */
package com.facebook.imagepipeline;

public final class R$color {
  private R$color() {}

  public static int notification_action_color_filter = 2131100632;

  public static int notification_icon_bg_color = 2131100633;

  public static int ripple_material_light = 2131100682;

  public static int secondary_text_default_material_light = 2131100697;
}
