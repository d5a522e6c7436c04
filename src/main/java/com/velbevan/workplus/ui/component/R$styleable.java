/*
 * Groups attribute identifiers from R$attr and the platform's android.R.attr into int arrays, one
 * per custom view or style, each followed by index fields that give every attribute's position in
 * its array. A view passes an array to obtainStyledAttributes and then reads each value from the
 * returned TypedArray by the matching index, so an index is correct only while its array keeps its
 * order. The arrays are filled from R$attr fields when this class is initialised. Platform
 * attributes come first, and this package's attributes follow in ascending id order.
 */
package com.velbevan.workplus.ui.component;

public final class R$styleable {
  /**
   * Example: after obtainStyledAttributes with AutoAlignTextView, index
   * AutoAlignTextView_maxTextSize (0) reads R$attr.maxTextSize and AutoAlignTextView_minTextSize
   * (1) reads R$attr.minTextSize.
   */
  public static int[] AutoAlignTextView = new int[] {
      R$attr.maxTextSize,
      R$attr.minTextSize
    };
  public static int AutoAlignTextView_maxTextSize = 0;
  public static int AutoAlignTextView_minTextSize = 1;
  public static int[] BottomSheetLayout = new int[] {
      R$attr.bsl_collapsedHeight
    };
  public static int BottomSheetLayout_bsl_collapsedHeight = 0;
  public static int[] CircleProgressBar = new int[] {
      R$attr.defaultColor,
      R$attr.defaultHeight,
      R$attr.radius,
      R$attr.reachedColor,
      R$attr.reachedHeight
    };
  public static int CircleProgressBar_defaultColor = 0;
  public static int CircleProgressBar_defaultHeight = 1;
  public static int CircleProgressBar_radius = 2;
  public static int CircleProgressBar_reachedColor = 3;
  public static int CircleProgressBar_reachedHeight = 4;
  /**
   * android.R.attr.gravity comes first, so FastFlowLayout_android_gravity is 0 and every
   * fastFlowLayout_ index is shifted up by one; fastFlowLayout_rtl, the tenth entry, is read at
   * index 9.
   */
  public static int[] FastFlowLayout = new int[] {
      android.R.attr.gravity,
      R$attr.fastFlowLayout_childSpacing,
      R$attr.fastFlowLayout_childSpacingForLastRow,
      R$attr.fastFlowLayout_enableShrinkView,
      R$attr.fastFlowLayout_expandRows,
      R$attr.fastFlowLayout_flow,
      R$attr.fastFlowLayout_minChildSpacing,
      R$attr.fastFlowLayout_rowSpacing,
      R$attr.fastFlowLayout_rowVerticalGravity,
      R$attr.fastFlowLayout_rtl,
      R$attr.fastFlowLayout_shrinkRows
    };
  public static int FastFlowLayout_android_gravity = 0;
  public static int FastFlowLayout_fastFlowLayout_childSpacing = 1;
  public static int FastFlowLayout_fastFlowLayout_childSpacingForLastRow = 2;
  public static int FastFlowLayout_fastFlowLayout_enableShrinkView = 3;
  public static int FastFlowLayout_fastFlowLayout_expandRows = 4;
  public static int FastFlowLayout_fastFlowLayout_flow = 5;
  public static int FastFlowLayout_fastFlowLayout_minChildSpacing = 6;
  public static int FastFlowLayout_fastFlowLayout_rowSpacing = 7;
  public static int FastFlowLayout_fastFlowLayout_rowVerticalGravity = 8;
  public static int FastFlowLayout_fastFlowLayout_rtl = 9;
  public static int FastFlowLayout_fastFlowLayout_shrinkRows = 10;
  /**
   * Two platform attributes come before foregroundInsidePadding, which therefore lands at index 2.
   */
  public static int[] ForegroundView = new int[] {
      android.R.attr.foreground,
      android.R.attr.foregroundGravity,
      R$attr.foregroundInsidePadding
    };
  public static int ForegroundView_android_foreground = 0;
  public static int ForegroundView_android_foregroundGravity = 1;
  public static int ForegroundView_foregroundInsidePadding = 2;
  public static int[] MaxHeightScrollView = new int[] {
      R$attr.max_height
    };
  public static int MaxHeightScrollView_max_height = 0;
  public static int[] PopViewItemView = new int[] {
      R$attr.popIcon,
      R$attr.popTitle
    };
  public static int PopViewItemView_popIcon = 0;
  public static int PopViewItemView_popTitle = 1;
  /**
   * RoundProgressBar's max, style, textColor and textSize entries are R$attr fields, not platform
   * attributes, so their indices 0, 4, 5 and 7 read this package's attributes.
   */
  public static int[] RoundProgressBar = new int[] {
      R$attr.max,
      R$attr.roundColor,
      R$attr.roundProgressColor,
      R$attr.roundWidth,
      R$attr.style,
      R$attr.textColor,
      R$attr.textIsDisplayable,
      R$attr.textSize
    };
  public static int RoundProgressBar_max = 0;
  public static int RoundProgressBar_roundColor = 1;
  public static int RoundProgressBar_roundProgressColor = 2;
  public static int RoundProgressBar_roundWidth = 3;
  public static int RoundProgressBar_style = 4;
  public static int RoundProgressBar_textColor = 5;
  public static int RoundProgressBar_textIsDisplayable = 6;
  public static int RoundProgressBar_textSize = 7;
  /**
   * The index names repeat the prefix because each is the array name joined to an attribute that
   * already starts with ZFloatActionLayout_, giving
   * ZFloatActionLayout_ZFloatActionLayout_adsorbMode = 0 through
   * ZFloatActionLayout_ZFloatActionLayout_isHalfHidden = 5.
   */
  public static int[] ZFloatActionLayout = new int[] {
      R$attr.ZFloatActionLayout_adsorbMode,
      R$attr.ZFloatActionLayout_adsorbXMargin,
      R$attr.ZFloatActionLayout_adsorbYMargin,
      R$attr.ZFloatActionLayout_displayDuration,
      R$attr.ZFloatActionLayout_displayStep,
      R$attr.ZFloatActionLayout_isHalfHidden
    };
  public static int ZFloatActionLayout_ZFloatActionLayout_adsorbMode = 0;
  public static int ZFloatActionLayout_ZFloatActionLayout_adsorbXMargin = 1;
  public static int ZFloatActionLayout_ZFloatActionLayout_adsorbYMargin = 2;
  public static int ZFloatActionLayout_ZFloatActionLayout_displayDuration = 3;
  public static int ZFloatActionLayout_ZFloatActionLayout_displayStep = 4;
  public static int ZFloatActionLayout_ZFloatActionLayout_isHalfHidden = 5;
  public static int[] adaptive_height_style = new int[] {
      R$attr.adaptive_height_40dp,
      R$attr.adaptive_height_48dp,
      R$attr.adaptive_height_50dp,
      R$attr.adaptive_height_52dp,
      R$attr.adaptive_height_60dp,
      R$attr.adaptive_height_67dp,
      R$attr.adaptive_height_70dp,
      R$attr.adaptive_height_90dp
    };
  public static int adaptive_height_style_adaptive_height_40dp = 0;
  public static int adaptive_height_style_adaptive_height_48dp = 1;
  public static int adaptive_height_style_adaptive_height_50dp = 2;
  public static int adaptive_height_style_adaptive_height_52dp = 3;
  public static int adaptive_height_style_adaptive_height_60dp = 4;
  public static int adaptive_height_style_adaptive_height_67dp = 5;
  public static int adaptive_height_style_adaptive_height_70dp = 6;
  public static int adaptive_height_style_adaptive_height_90dp = 7;
  /**
   * The 25 font sizes follow id order rather than numeric order: the entries from 10sp to 50sp
   * take indices 0 to 21, then fontsize_8sp is 22, fontsize_9sp is 23 and fontsize_tiny_12sp is
   * 24. Sorting this array by size without renumbering the index fields would make every lookup
   * read the wrong attribute.
   */
  public static int[] font_size_style = new int[] {
      R$attr.fontsize_10sp,
      R$attr.fontsize_11sp,
      R$attr.fontsize_12sp,
      R$attr.fontsize_13sp,
      R$attr.fontsize_14sp,
      R$attr.fontsize_15sp,
      R$attr.fontsize_16sp,
      R$attr.fontsize_17sp,
      R$attr.fontsize_18sp,
      R$attr.fontsize_19sp,
      R$attr.fontsize_20sp,
      R$attr.fontsize_21sp,
      R$attr.fontsize_22sp,
      R$attr.fontsize_23sp,
      R$attr.fontsize_24sp,
      R$attr.fontsize_30sp,
      R$attr.fontsize_32sp,
      R$attr.fontsize_34sp,
      R$attr.fontsize_38sp,
      R$attr.fontsize_44sp,
      R$attr.fontsize_48sp,
      R$attr.fontsize_50sp,
      R$attr.fontsize_8sp,
      R$attr.fontsize_9sp,
      R$attr.fontsize_tiny_12sp
    };
  public static int font_size_style_fontsize_10sp = 0;
  public static int font_size_style_fontsize_11sp = 1;
  public static int font_size_style_fontsize_12sp = 2;
  public static int font_size_style_fontsize_13sp = 3;
  public static int font_size_style_fontsize_14sp = 4;
  public static int font_size_style_fontsize_15sp = 5;
  public static int font_size_style_fontsize_16sp = 6;
  public static int font_size_style_fontsize_17sp = 7;
  public static int font_size_style_fontsize_18sp = 8;
  public static int font_size_style_fontsize_19sp = 9;
  public static int font_size_style_fontsize_20sp = 10;
  public static int font_size_style_fontsize_21sp = 11;
  public static int font_size_style_fontsize_22sp = 12;
  public static int font_size_style_fontsize_23sp = 13;
  public static int font_size_style_fontsize_24sp = 14;
  public static int font_size_style_fontsize_30sp = 15;
  public static int font_size_style_fontsize_32sp = 16;
  public static int font_size_style_fontsize_34sp = 17;
  public static int font_size_style_fontsize_38sp = 18;
  public static int font_size_style_fontsize_44sp = 19;
  public static int font_size_style_fontsize_48sp = 20;
  public static int font_size_style_fontsize_50sp = 21;
  public static int font_size_style_fontsize_8sp = 22;
  public static int font_size_style_fontsize_9sp = 23;
  public static int font_size_style_fontsize_tiny_12sp = 24;

  /**
   * No instances are created; the class only carries the static arrays and their indices.
   */
  private R$styleable() {
  }
}
