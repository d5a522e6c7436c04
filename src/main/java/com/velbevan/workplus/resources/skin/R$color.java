/*
 * Gives the skin package its own color resource ID fields, from 0x7f050424 to 0x7f05045f, in the
 * same 0x7f05 range as the other R$color. No other name there shares a value with a name here. The
 * one name in both, skin_common_divider0, has the same ID, 0x7f05043f, in each class. Callers
 * resolve an ID to a color through the Android resources API; the class only names the numbers.
 */
package com.velbevan.workplus.resources.skin;

public final class R$color {
  /**
   * skin_accent0 to skin_accent2 take the consecutive IDs 0x7f050424 to 0x7f050426.
   */
  public static int skin_accent0 = 0x7f050424;

  public static int skin_accent1 = 0x7f050425;

  public static int skin_accent2 = 0x7f050426;

  public static int skin_border = 0x7f050427;

  public static int skin_button_background = 0x7f050428;

  /**
   * A name like skin_color_0077ff is a name only. The value 0x7f050429 is an ID, and the color it
   * resolves to is defined in the resource data.
   */
  public static int skin_color_0077ff = 0x7f050429;

  public static int skin_color_191b1d = 0x7f05042b;

  public static int skin_color_1b3c74 = 0x7f05042c;

  public static int skin_color_1fd668 = 0x7f05042d;

  public static int skin_color_3366ff = 0x7f05042e;

  public static int skin_color_69d62f = 0x7f050430;

  public static int skin_color_999da2 = 0x7f050431;

  public static int skin_color_b6b8be = 0x7f050432;

  public static int skin_color_bbc2c5 = 0x7f050433;

  public static int skin_color_d9dcde = 0x7f050434;

  public static int skin_color_e1f7d5 = 0x7f050436;

  public static int skin_color_f0f3f5 = 0x7f050438;

  public static int skin_color_f7f9fc = 0x7f050439;

  public static int skin_color_ff3535 = 0x7f05043a;

  public static int skin_color_ffbb47 = 0x7f05043b;

  public static int skin_color_ffdb9c = 0x7f05043c;

  public static int skin_common_background0 = 0x7f05043d;

  public static int skin_common_background1 = 0x7f05043e;

  /**
   * The other R$color declares this same field with the same value, so importing either class
   * gives the same ID.
   */
  public static int skin_common_divider0 = 0x7f05043f;

  public static int skin_common_text0 = 0x7f050441;

  public static int skin_ff444444 = 0x7f050442;

  public static int skin_ff_white = 0x7f050443;

  public static int skin_icf_primary = 0x7f050444;

  public static int skin_icf_secondary = 0x7f050445;

  public static int skin_main_background = 0x7f050446;

  public static int skin_mute_icf_primary = 0x7f050447;

  public static int skin_mute_primary_text = 0x7f050448;

  public static int skin_mute_secondary_text = 0x7f050449;

  public static int skin_nav_shadow = 0x7f05044a;

  public static int skin_particular_search_background = 0x7f05044b;

  public static int skin_popup_background = 0x7f05044c;

  public static int skin_primary = 0x7f05044d;

  public static int skin_primary_text = 0x7f05044e;

  public static int skin_right_deep_text_bg = 0x7f05044f;

  public static int skin_right_text_bg = 0x7f050450;

  public static int skin_secondary = 0x7f050451;

  public static int skin_secondary_text = 0x7f050452;

  /**
   * The _normal and _pressed fields are separate IDs, 0x7f050453 and 0x7f050454, so a pressed
   * state needs its own lookup. background2 has only a _normal field.
   */
  public static int skin_surface_background0_normal = 0x7f050453;

  public static int skin_surface_background0_pressed = 0x7f050454;

  public static int skin_surface_background1_normal = 0x7f050455;

  public static int skin_surface_background1_pressed = 0x7f050456;

  public static int skin_surface_background2_normal = 0x7f050457;

  public static int skin_tabbar_background = 0x7f050458;

  public static int skin_tabbar_item_selected = 0x7f050459;

  public static int skin_tabbar_item_text_selected = 0x7f05045a;

  public static int skin_tabbar_item_text_unselected = 0x7f05045b;

  public static int skin_tabbar_item_unselected = 0x7f05045c;

  public static int skin_tertiary_text = 0x7f05045d;

  public static int skin_title_background = 0x7f05045e;

  public static int skin_toast_background = 0x7f05045f;

  private R$color() {
  }
}
