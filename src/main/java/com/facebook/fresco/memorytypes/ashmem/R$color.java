/*
 * Names four color identifiers as public static int fields, with distinct values that rise in the
 * same order as the names.
 */
package com.facebook.fresco.memorytypes.ashmem;

public final class R$color {
  private R$color() {}

  public static int notification_action_color_filter = 2131100632;

  public static int notification_icon_bg_color = 2131100633;

  public static int ripple_material_light = 2131100682;

  public static int secondary_text_default_material_light = 2131100697;
}
