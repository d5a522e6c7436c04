/*
 * Maps color resource names to integer identifiers, one public static field each, for APIs that
 * take a color resource id. Values rise in declaration order, above every R$attr value and below
 * every R$drawable value. The fields are non-final, so they are not compile-time constants.
 */
package com.velbevan.workplus.ui.component;

public final class R$color {
  /**
   * The value is a resource identifier, not the color itself, even where the name carries a hex
   * suffix; it must be resolved through the resources before drawing.
   */
  public static int color_666B71 = 2131099748;

  public static int color_F6F7F8 = 2131099749;

  public static int color_e5e5e5 = 2131099751;

  public static int docs_gray_fff4f4f4 = 2131099845;

  public static int lineColor = 2131099930;

  public static int search_title_bar_bg = 2131100694;

  public static int skin_color_007aff = 2131100714;

  public static int skin_color_191b1d = 2131100715;

  public static int skin_color_1fd668 = 2131100717;

  public static int skin_color_3366ff = 2131100718;

  public static int skin_color_69d62f = 2131100720;

  public static int skin_color_999da2 = 2131100721;

  public static int skin_color_bbc2c5 = 2131100723;

  public static int skin_color_d9dcde = 2131100724;

  public static int skin_color_d9e1ff = 2131100725;

  public static int skin_color_e1f7d5 = 2131100726;

  public static int skin_color_ee5964 = 2131100727;

  public static int skin_color_f0f3f5 = 2131100728;

  public static int skin_color_f7f9fc = 2131100729;

  public static int skin_color_ff3535 = 2131100730;

  public static int skin_color_ffdb9c = 2131100732;

  public static int skin_ff444444 = 2131100738;

  public static int skin_ff_white = 2131100739;

  public static int skin_primary = 2131100749;

  public static int skin_primary_text = 2131100750;

  public static int skin_secondary = 2131100753;

  public static int skin_secondary_text = 2131100754;

  private R$color() {
  }
}
