/*
 * Holds integer identifiers for attribute resources, one public static field per attribute, so
 * code can name an attribute instead of writing a raw number. The values rise in declaration order
 * and stay below every identifier in the sibling color, drawable, id and other classes, so no
 * shown identifier repeats across them. R$styleable reads several of these fields when it builds
 * its attribute arrays. The fields are not final, so they are not compile-time constants and
 * cannot be switch case labels.
 */
package com.velbevan.workplus.ui.component;

public final class R$attr {
  /**
   * The six ZFloatActionLayout_ attributes reappear, in this same order, in
   * R$styleable.ZFloatActionLayout at indices 0 to 5.
   */
  public static int ZFloatActionLayout_adsorbMode = 2130968579;

  public static int ZFloatActionLayout_adsorbXMargin = 2130968580;

  public static int ZFloatActionLayout_adsorbYMargin = 2130968581;

  public static int ZFloatActionLayout_displayDuration = 2130968582;

  public static int ZFloatActionLayout_displayStep = 2130968583;

  public static int ZFloatActionLayout_isHalfHidden = 2130968584;

  /**
   * These eight adaptive_height_ fields make up R$styleable.adaptive_height_style, for example
   * adaptive_height_40dp at index 0 and adaptive_height_90dp at index 7.
   */
  public static int adaptive_height_40dp = 2130968630;

  public static int adaptive_height_48dp = 2130968631;

  public static int adaptive_height_50dp = 2130968632;

  public static int adaptive_height_52dp = 2130968633;

  public static int adaptive_height_60dp = 2130968634;

  public static int adaptive_height_67dp = 2130968635;

  public static int adaptive_height_70dp = 2130968636;

  public static int adaptive_height_90dp = 2130968637;

  public static int bsl_collapsedHeight = 2130968767;

  public static int defaultColor = 2130969099;

  public static int defaultHeight = 2130969101;

  public static int fastFlowLayout_childSpacing = 2130969274;

  public static int fastFlowLayout_childSpacingForLastRow = 2130969275;

  public static int fastFlowLayout_enableShrinkView = 2130969276;

  public static int fastFlowLayout_expandRows = 2130969277;

  public static int fastFlowLayout_flow = 2130969278;

  public static int fastFlowLayout_minChildSpacing = 2130969279;

  public static int fastFlowLayout_rowSpacing = 2130969280;

  public static int fastFlowLayout_rowVerticalGravity = 2130969281;

  public static int fastFlowLayout_rtl = 2130969282;

  public static int fastFlowLayout_shrinkRows = 2130969283;

  /**
   * The fontsize_ values ascend by declared order, not by the number in the name: fontsize_8sp and
   * fontsize_9sp come after fontsize_50sp, which is why R$styleable.font_size_style places them at
   * indices 22 and 23.
   */
  public static int fontsize_10sp = 2130969348;

  public static int fontsize_11sp = 2130969349;

  public static int fontsize_12sp = 2130969350;

  public static int fontsize_13sp = 2130969351;

  public static int fontsize_14sp = 2130969352;

  public static int fontsize_15sp = 2130969353;

  public static int fontsize_16sp = 2130969354;

  public static int fontsize_17sp = 2130969355;

  public static int fontsize_18sp = 2130969356;

  public static int fontsize_19sp = 2130969357;

  public static int fontsize_20sp = 2130969358;

  public static int fontsize_21sp = 2130969359;

  public static int fontsize_22sp = 2130969360;

  public static int fontsize_23sp = 2130969361;

  public static int fontsize_24sp = 2130969362;

  public static int fontsize_30sp = 2130969363;

  public static int fontsize_32sp = 2130969364;

  public static int fontsize_34sp = 2130969365;

  public static int fontsize_38sp = 2130969366;

  public static int fontsize_44sp = 2130969367;

  public static int fontsize_48sp = 2130969368;

  public static int fontsize_50sp = 2130969369;

  public static int fontsize_8sp = 2130969370;

  public static int fontsize_9sp = 2130969371;

  public static int fontsize_tiny_12sp = 2130969372;

  public static int foregroundInsidePadding = 2130969374;

  /**
   * max, style, textColor and textSize are fields of this class, not android.R.attr entries;
   * R$styleable names platform attributes through android.R.attr explicitly.
   */
  public static int max = 2130970025;

  public static int maxTextSize = 2130970036;

  public static int max_height = 2130970040;

  public static int minTextSize = 2130970097;

  public static int popIcon = 2130970246;

  public static int popTitle = 2130970247;

  public static int radius = 2130970327;

  public static int reachedColor = 2130970332;

  public static int reachedHeight = 2130970333;

  public static int roundColor = 2130970374;

  public static int roundProgressColor = 2130970377;

  public static int roundWidth = 2130970382;

  public static int style = 2130970609;

  public static int textColor = 2130970716;

  public static int textIsDisplayable = 2130970733;

  public static int textSize = 2130970746;

  /**
   * The private constructor blocks construction, so the class is used only through its static
   * fields.
   */
  private R$attr() {
  }
}
