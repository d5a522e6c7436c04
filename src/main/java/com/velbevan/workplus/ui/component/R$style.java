/*
 * Lists style and theme resource identifiers as public static int fields, for any API that takes a
 * style id, such as a dialog theme or TextView.setTextAppearance. Values ascend in declaration
 * order and are the highest among the sibling resource classes. Like the rest, the fields are
 * non-final.
 */
package com.velbevan.workplus.ui.component;

public final class R$style {
  public static int DialogTheme = 2132082990;

  public static int RichTextDialogTheme = 2132083131;

  public static int app_alert_dialog = 2132083975;

  public static int dialog_soft_input = 2132083982;

  /**
   * The font_size_ styles are ordered by id, not by size, so font_size_8sp and font_size_9sp
   * follow font_size_24sp, the same ordering as the fontsize_ attributes in R$attr.
   */
  public static int font_size_10sp = 2132083991;

  public static int font_size_11sp = 2132083992;

  public static int font_size_12sp = 2132083993;

  public static int font_size_13sp = 2132083994;

  public static int font_size_14sp = 2132083995;

  public static int font_size_15sp = 2132083996;

  public static int font_size_16sp = 2132083997;

  public static int font_size_17sp = 2132083998;

  public static int font_size_18sp = 2132083999;

  public static int font_size_19sp = 2132084000;

  public static int font_size_20sp = 2132084001;

  public static int font_size_21sp = 2132084002;

  public static int font_size_22sp = 2132084003;

  public static int font_size_23sp = 2132084004;

  public static int font_size_24sp = 2132084005;

  public static int font_size_8sp = 2132084006;

  public static int font_size_9sp = 2132084007;

  public static int font_size_tiny_12sp = 2132084008;

  public static int task_top_notice_animStyle = 2132084022;

  public static int theme_level_Large = 2132084023;

  public static int theme_level_Large2 = 2132084024;

  public static int theme_level_Large3 = 2132084025;

  public static int theme_level_Large4 = 2132084026;

  public static int theme_level_small = 2132084027;

  public static int theme_level_standard = 2132084028;

  private R$style() {
  }
}
