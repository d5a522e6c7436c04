/*
 * Names four color identifiers as reassignable static int fields, with values matching the other
 * packages.
 */
package com.facebook.fresco.memorytypes.simple;

public final class R$color {
  private R$color() {}

  public static int notification_action_color_filter = 2131100632;

  public static int notification_icon_bg_color = 2131100633;

  public static int ripple_material_light = 2131100682;

  public static int secondary_text_default_material_light = 2131100697;
}
