/*
 * Describes custom view attributes in pairs. Each int[] lists the attribute IDs one view reads,
 * and each int named View_attr holds a position in that view's array. A caller passes the array,
 * for instance to Android's obtainStyledAttributes, and reads each returned value at the matching
 * index. An index constant therefore means something only against its own array. Every array here
 * is in ascending ID order, and every index is below its array's length. Because of that ordering,
 * one attribute can sit at different indexes in different views. All fields are static and
 * mutable, and the class cannot be instantiated.
 */
package com.selnotro.atwork;

/**
 * Neither the arrays nor the indexes are final, so the index constants are not compile-time
 * constants and cannot be switch case labels. The arrays are handed to callers by reference.
 */
public final class R$styleable {
    /**
     * Indexes run from 0 to the array length minus one. AlphaMaskLayout has three IDs, so its
     * indexes are 0, 1 and 2.
     */
    public static int AlphaMaskLayout_aml_alpha_from = 0;
    public static int AlphaMaskLayout_aml_alpha_to = 1;
    public static int AlphaMaskLayout_aml_duration = 2;
    public static int ArcImageView_arcHeight = 0;
    public static int ArcImageView_clipPercent = 1;
    public static int ArcProgress_arc_angle = 0;
    public static int ArcProgress_arc_bottom_text = 1;
    public static int ArcProgress_arc_bottom_text_size = 2;
    public static int ArcProgress_arc_finished_color = 3;
    public static int ArcProgress_arc_max = 4;
    public static int ArcProgress_arc_progress = 5;
    public static int ArcProgress_arc_stroke_width = 6;
    public static int ArcProgress_arc_suffix_text = 7;
    public static int ArcProgress_arc_suffix_text_padding = 8;
    public static int ArcProgress_arc_suffix_text_size = 9;
    public static int ArcProgress_arc_text_color = 10;
    public static int ArcProgress_arc_text_size = 11;
    public static int ArcProgress_arc_unfinished_color = 12;
    public static int CircleImageView_civ_border_color = 0;
    public static int CircleImageView_civ_border_overlay = 1;
    public static int CircleImageView_civ_border_width = 2;
    public static int CircleImageView_civ_circle_background_color = 3;
    /**
     * rStrokeColor and rStrokeWidth sit at 4 and 5 here. The Round arrays hold the same two IDs,
     * 2130970321 and 2130970322, at 6 and 7 in the eleven-entry sets and at 7 and 8 in the
     * twelve-entry sets. The same XML attribute is therefore read at a different index in each
     * view.
     */
    public static int CircleImageView_rStrokeColor = 4;
    public static int CircleImageView_rStrokeWidth = 5;
    public static int CircleIndicator_ci_animator = 0;
    public static int CircleIndicator_ci_animator_reverse = 1;
    public static int CircleIndicator_ci_drawable = 2;
    public static int CircleIndicator_ci_drawable_unselected = 3;
    public static int CircleIndicator_ci_height = 4;
    public static int CircleIndicator_ci_margin = 5;
    public static int CircleIndicator_ci_width = 6;
    public static int CircleProgressButtonView_maxTime = 0;
    public static int CircleProgressButtonView_minTime = 1;
    public static int CircleProgressButtonView_progressColor = 2;
    public static int CircleProgressButtonView_progressWidth = 3;
    public static int CircleProgress_circle_finished_color = 0;
    public static int CircleProgress_circle_max = 1;
    public static int CircleProgress_circle_prefix_text = 2;
    public static int CircleProgress_circle_progress = 3;
    public static int CircleProgress_circle_suffix_text = 4;
    public static int CircleProgress_circle_text_color = 5;
    public static int CircleProgress_circle_text_size = 6;
    public static int CircleProgress_circle_unfinished_color = 7;
    public static int DonutProgress_donut_background_color = 0;
    public static int DonutProgress_donut_circle_starting_degree = 1;
    public static int DonutProgress_donut_finished_color = 2;
    public static int DonutProgress_donut_finished_stroke_width = 3;
    public static int DonutProgress_donut_inner_bottom_text = 4;
    public static int DonutProgress_donut_inner_bottom_text_color = 5;
    public static int DonutProgress_donut_inner_bottom_text_size = 6;
    public static int DonutProgress_donut_inner_drawable = 7;
    public static int DonutProgress_donut_max = 8;
    public static int DonutProgress_donut_prefix_text = 9;
    public static int DonutProgress_donut_progress = 10;
    public static int DonutProgress_donut_show_text = 11;
    public static int DonutProgress_donut_suffix_text = 12;
    public static int DonutProgress_donut_text = 13;
    public static int DonutProgress_donut_text_color = 14;
    public static int DonutProgress_donut_text_size = 15;
    public static int DonutProgress_donut_unfinished_color = 16;
    public static int DonutProgress_donut_unfinished_stroke_width = 17;
    public static int GradientView_gv_alpha_end = 0;
    public static int GradientView_gv_alpha_start = 1;
    public static int GradientView_gv_direction = 2;
    public static int GradientView_gv_end = 3;
    public static int GradientView_gv_start = 4;
    /**
     * Index 1 is declared before index 0. Positions follow the ascending ID order of the
     * HorizontalListView array, not the order of the names, so fadingEdgeLength, whose ID 16842976
     * is the lowest, takes position 0.
     */
    public static int HorizontalListView_android_divider = 1;
    public static int HorizontalListView_android_fadingEdgeLength = 0;
    public static int HorizontalListView_android_requiresFadingEdge = 2;
    public static int HorizontalListView_dividerWidth = 3;
    public static int InputInfoEditText_hint = 0;
    public static int InputInfoEditText_inputType = 1;
    public static int InputInfoEditText_normalInputType = 2;
    public static int ItemHomeTabFragment_index = 0;
    public static int ItemHomeTabFragment_textImage = 1;
    public static int ItemHomeTabFragment_titles = 2;
    public static int MatrixImageView_matrixScaleType = 0;
    public static int MoreTextView_more_action_text = 0;
    public static int MoreTextView_more_action_text_color = 1;
    public static int MoreTextView_more_action_text_maxLines = 2;
    public static int MoreTextView_more_action_text_size = 3;
    public static int MoreTextView_more_can_click = 4;
    /**
     * These nine IDs are spread far apart, but indexes 0 to 8 still follow ID order:
     * bottomLineColor has the lowest ID and rectAngle the highest.
     */
    public static int PayPsdInputView_bottomLineColor = 0;
    public static int PayPsdInputView_circleColor = 1;
    public static int PayPsdInputView_divideLineColor = 2;
    public static int PayPsdInputView_divideLineWidth = 3;
    public static int PayPsdInputView_focusedColor = 4;
    public static int PayPsdInputView_maxCount = 5;
    public static int PayPsdInputView_psdType = 6;
    public static int PayPsdInputView_radius = 7;
    public static int PayPsdInputView_rectAngle = 8;
    public static int PopViewItemView_popIcon = 0;
    public static int PopViewItemView_popTitle = 1;
    /**
     * The eleven-entry Round sets are RoundButton, RoundImageView, RoundTextView and RoundView.
     * They have no rNewLayer, so from rRadius onward each index is one lower than in the
     * twelve-entry sets. For example, rRadius is 4 here but 5 in RoundCorner.
     */
    public static int RoundButton_rBottomLeftRadius = 0;
    public static int RoundButton_rBottomRadius = 1;
    public static int RoundButton_rBottomRightRadius = 2;
    public static int RoundButton_rLeftRadius = 3;
    public static int RoundButton_rRadius = 4;
    public static int RoundButton_rRightRadius = 5;
    public static int RoundButton_rStrokeColor = 6;
    public static int RoundButton_rStrokeWidth = 7;
    public static int RoundButton_rTopLeftRadius = 8;
    public static int RoundButton_rTopRadius = 9;
    public static int RoundButton_rTopRightRadius = 10;
    public static int RoundCorner_rBottomLeftRadius = 0;
    public static int RoundCorner_rBottomRadius = 1;
    public static int RoundCorner_rBottomRightRadius = 2;
    public static int RoundCorner_rLeftRadius = 3;
    /**
     * rNewLayer takes index 4 in RoundCorner, RoundFrameLayout, RoundLinearLayout and
     * RoundRelativeLayout. Its ID, 2130970318, is the one absent from the eleven-entry arrays,
     * which pushes every later attribute in these arrays one position up.
     */
    public static int RoundCorner_rNewLayer = 4;
    public static int RoundCorner_rRadius = 5;
    public static int RoundCorner_rRightRadius = 6;
    public static int RoundCorner_rStrokeColor = 7;
    public static int RoundCorner_rStrokeWidth = 8;
    public static int RoundCorner_rTopLeftRadius = 9;
    public static int RoundCorner_rTopRadius = 10;
    public static int RoundCorner_rTopRightRadius = 11;
    public static int RoundFrameLayout_rBottomLeftRadius = 0;
    public static int RoundFrameLayout_rBottomRadius = 1;
    public static int RoundFrameLayout_rBottomRightRadius = 2;
    public static int RoundFrameLayout_rLeftRadius = 3;
    public static int RoundFrameLayout_rNewLayer = 4;
    public static int RoundFrameLayout_rRadius = 5;
    public static int RoundFrameLayout_rRightRadius = 6;
    public static int RoundFrameLayout_rStrokeColor = 7;
    public static int RoundFrameLayout_rStrokeWidth = 8;
    public static int RoundFrameLayout_rTopLeftRadius = 9;
    public static int RoundFrameLayout_rTopRadius = 10;
    public static int RoundFrameLayout_rTopRightRadius = 11;
    /**
     * RoundImageViewV2 uses five attribute IDs of its own, none shared with the r-prefixed Round
     * attributes. Its corner radii are therefore separate XML attributes from rTopLeftRadius and
     * the rest.
     */
    public static int RoundImageViewV2_leftBottomRadius = 0;
    public static int RoundImageViewV2_leftTopRadius = 1;
    public static int RoundImageViewV2_rightBottomRadius = 2;
    public static int RoundImageViewV2_rightTopRadius = 3;
    public static int RoundImageViewV2_roundImageRadius = 4;
    public static int RoundImageView_rBottomLeftRadius = 0;
    public static int RoundImageView_rBottomRadius = 1;
    public static int RoundImageView_rBottomRightRadius = 2;
    public static int RoundImageView_rLeftRadius = 3;
    public static int RoundImageView_rRadius = 4;
    public static int RoundImageView_rRightRadius = 5;
    public static int RoundImageView_rStrokeColor = 6;
    public static int RoundImageView_rStrokeWidth = 7;
    public static int RoundImageView_rTopLeftRadius = 8;
    public static int RoundImageView_rTopRadius = 9;
    public static int RoundImageView_rTopRightRadius = 10;
    public static int RoundLinearLayout_rBottomLeftRadius = 0;
    public static int RoundLinearLayout_rBottomRadius = 1;
    public static int RoundLinearLayout_rBottomRightRadius = 2;
    public static int RoundLinearLayout_rLeftRadius = 3;
    public static int RoundLinearLayout_rNewLayer = 4;
    public static int RoundLinearLayout_rRadius = 5;
    public static int RoundLinearLayout_rRightRadius = 6;
    public static int RoundLinearLayout_rStrokeColor = 7;
    public static int RoundLinearLayout_rStrokeWidth = 8;
    public static int RoundLinearLayout_rTopLeftRadius = 9;
    public static int RoundLinearLayout_rTopRadius = 10;
    public static int RoundLinearLayout_rTopRightRadius = 11;
    public static int RoundRelativeLayout_rBottomLeftRadius = 0;
    public static int RoundRelativeLayout_rBottomRadius = 1;
    public static int RoundRelativeLayout_rBottomRightRadius = 2;
    public static int RoundRelativeLayout_rLeftRadius = 3;
    public static int RoundRelativeLayout_rNewLayer = 4;
    public static int RoundRelativeLayout_rRadius = 5;
    public static int RoundRelativeLayout_rRightRadius = 6;
    public static int RoundRelativeLayout_rStrokeColor = 7;
    public static int RoundRelativeLayout_rStrokeWidth = 8;
    public static int RoundRelativeLayout_rTopLeftRadius = 9;
    public static int RoundRelativeLayout_rTopRadius = 10;
    public static int RoundRelativeLayout_rTopRightRadius = 11;
    public static int RoundTextView_rBottomLeftRadius = 0;
    public static int RoundTextView_rBottomRadius = 1;
    public static int RoundTextView_rBottomRightRadius = 2;
    public static int RoundTextView_rLeftRadius = 3;
    public static int RoundTextView_rRadius = 4;
    public static int RoundTextView_rRightRadius = 5;
    public static int RoundTextView_rStrokeColor = 6;
    public static int RoundTextView_rStrokeWidth = 7;
    public static int RoundTextView_rTopLeftRadius = 8;
    public static int RoundTextView_rTopRadius = 9;
    public static int RoundTextView_rTopRightRadius = 10;
    public static int RoundView_rBottomLeftRadius = 0;
    public static int RoundView_rBottomRadius = 1;
    public static int RoundView_rBottomRightRadius = 2;
    public static int RoundView_rLeftRadius = 3;
    public static int RoundView_rRadius = 4;
    public static int RoundView_rRightRadius = 5;
    public static int RoundView_rStrokeColor = 6;
    public static int RoundView_rStrokeWidth = 7;
    public static int RoundView_rTopLeftRadius = 8;
    public static int RoundView_rTopRadius = 9;
    public static int RoundView_rTopRightRadius = 10;
    /**
     * scaleType is at 0 because its ID, 16843037, is the smallest in the RoundedImageView array.
     * The riv_ attributes follow at 1 to 12 in ID order.
     */
    public static int RoundedImageView_android_scaleType = 0;
    public static int RoundedImageView_riv_border_color = 1;
    public static int RoundedImageView_riv_border_width = 2;
    public static int RoundedImageView_riv_corner_radius = 3;
    public static int RoundedImageView_riv_corner_radius_bottom_left = 4;
    public static int RoundedImageView_riv_corner_radius_bottom_right = 5;
    public static int RoundedImageView_riv_corner_radius_top_left = 6;
    public static int RoundedImageView_riv_corner_radius_top_right = 7;
    public static int RoundedImageView_riv_mutate_background = 8;
    public static int RoundedImageView_riv_oval = 9;
    public static int RoundedImageView_riv_tile_mode = 10;
    public static int RoundedImageView_riv_tile_mode_x = 11;
    public static int RoundedImageView_riv_tile_mode_y = 12;
    public static int SeekBar_barColor = 0;
    public static int SeekBar_barWeight = 1;
    public static int SeekBar_connectingLineColor = 2;
    public static int SeekBar_connectingLineWeight = 3;
    public static int SeekBar_thumbColorNormal = 4;
    public static int SeekBar_thumbColorPressed = 5;
    public static int SeekBar_thumbImageNormal = 6;
    public static int SeekBar_thumbImagePressed = 7;
    public static int SeekBar_thumbRadius = 8;
    public static int SeekBar_tickCount = 9;
    public static int SeekBar_tickHeight = 10;
    public static int SwitchView_bgColor = 0;
    public static int SwitchView_leftColor = 1;
    public static int SwitchView_padding = 2;
    public static int SwitchView_rightColor = 3;
    public static int SwitchView_setChecked = 4;
    public static int SwitchView_textLeft = 5;
    public static int SwitchView_textLeftClickColor = 6;
    public static int SwitchView_textLeftColor = 7;
    public static int SwitchView_textRight = 8;
    public static int SwitchView_textRightClickColor = 9;
    public static int SwitchView_textRightColor = 10;
    public static int SwitchView_time = 11;
    public static int Themes_arcProgressStyle = 0;
    public static int Themes_circleProgressStyle = 1;
    public static int Themes_donutProgressStyle = 2;
    public static int VerifyCodeEditText_borderRadius = 0;
    public static int VerifyCodeEditText_borderWidth = 1;
    public static int VerifyCodeEditText_codeMargin = 2;
    public static int VerifyCodeEditText_cursorColor = 3;
    public static int VerifyCodeEditText_cursorDuration = 4;
    public static int VerifyCodeEditText_cursorWidth = 5;
    public static int VerifyCodeEditText_figures = 6;
    public static int VerifyCodeEditText_normalBorderColor = 7;
    public static int VerifyCodeEditText_selectBorderColor = 8;
    /**
     * gravity comes before duration at index 0 because its ID, 16842927, is below every other ID
     * in VoiceWaveView.
     */
    public static int VoiceWaveView_android_gravity = 0;
    public static int VoiceWaveView_duration = 1;
    public static int VoiceWaveView_waveLineColor = 2;
    public static int VoiceWaveView_waveLineSpace = 3;
    public static int VoiceWaveView_waveLineType = 4;
    public static int VoiceWaveView_waveLineWidth = 5;
    public static int VoiceWaveView_waveMode = 6;
    /**
     * Each array holds one view's attribute IDs in ascending order, and its length fixes the valid
     * index range. Adding an attribute means inserting its ID at its sorted place and renumbering
     * every index after it, so that each index still matches its position.
     */
    public static int[] AlphaMaskLayout = {2130968654, 2130968655, 2130968656};
    public static int[] ArcImageView = {2130968663, 2130968936};
    public static int[] ArcProgress = {2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678};
    /**
     * The last two IDs are the same values as the rStrokeColor and rStrokeWidth entries in the
     * Round arrays, so one XML attribute supplies both this view and those views.
     */
    public static int[] CircleImageView = {2130968929, 2130968930, 2130968931, 2130968932, 2130970321, 2130970322};
    public static int[] CircleIndicator = {2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910};
    public static int[] CircleProgress = {2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922};
    public static int[] CircleProgressButtonView = {2130970037, 2130970098, 2130970305, 2130970306};
    public static int[] DonutProgress = {2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154};
    public static int[] GradientView = {2130969398, 2130969399, 2130969400, 2130969401, 2130969402};
    /**
     * Three of these IDs are much smaller than the fourth, and their index names carry the
     * android_ prefix. Sorting by ID puts all three ahead of dividerWidth, which ends up at index
     * 3.
     */
    public static int[] HorizontalListView = {16842976, 16843049, 16843685, 2130969135};
    public static int[] InputInfoEditText = {2130969419, 2130969754, 2130970171};
    public static int[] ItemHomeTabFragment = {2130969746, 2130970724, 2130970803};
    public static int[] MatrixImageView = {2130970024};
    public static int[] MoreTextView = {2130970107, 2130970108, 2130970109, 2130970110, 2130970111};
    public static int[] PayPsdInputView = {2130968750, 2130968911, 2130969122, 2130969123, 2130969333, 2130970030, 2130970307, 2130970327, 2130970338};
    public static int[] PopViewItemView = {2130970246, 2130970247};
    /**
     * Same eleven IDs as RoundImageView, RoundTextView and RoundView. 2130970318 is absent, so
     * each index from rRadius on is one lower than in RoundCorner.
     */
    public static int[] RoundButton = {2130970314, 2130970315, 2130970316, 2130970317, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    /**
     * RoundCorner, RoundFrameLayout, RoundLinearLayout and RoundRelativeLayout hold identical
     * twelve-ID arrays, so their index constants agree name for name. An index copied from one of
     * these four is valid for the others, but not for the eleven-entry sets.
     */
    public static int[] RoundCorner = {2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundFrameLayout = {2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundImageView = {2130970314, 2130970315, 2130970316, 2130970317, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundImageViewV2 = {2130969899, 2130969901, 2130970351, 2130970353, 2130970375};
    public static int[] RoundLinearLayout = {2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundRelativeLayout = {2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundTextView = {2130970314, 2130970315, 2130970316, 2130970317, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    public static int[] RoundView = {2130970314, 2130970315, 2130970316, 2130970317, 2130970319, 2130970320, 2130970321, 2130970322, 2130970323, 2130970324, 2130970325};
    /**
     * android_scaleType reads the first ID at index 0, and the remaining twelve IDs map to the
     * riv_ indexes 1 through 12.
     */
    public static int[] RoundedImageView = {16843037, 2130970355, 2130970356, 2130970357, 2130970358, 2130970359, 2130970360, 2130970361, 2130970362, 2130970363, 2130970364, 2130970365, 2130970366};
    public static int[] SeekBar = {2130968719, 2130968721, 2130969007, 2130969008, 2130970755, 2130970756, 2130970761, 2130970762, 2130970763, 2130970772, 2130970773};
    public static int[] SwitchView = {2130968739, 2130969900, 2130970200, 2130970352, 2130970437, 2130970734, 2130970735, 2130970736, 2130970743, 2130970744, 2130970745, 2130970778};
    public static int[] Themes = {2130968665, 2130968913, 2130969136};
    public static int[] VerifyCodeEditText = {2130968742, 2130968745, 2130968949, 2130969064, 2130969065, 2130969067, 2130969289, 2130970170, 2130970431};
    /**
     * Seven IDs for indexes 0 to 6. The first, 16842927, is the one VoiceWaveView_android_gravity
     * selects.
     */
    public static int[] VoiceWaveView = {16842927, 2130969200, 2130970902, 2130970903, 2130970904, 2130970905, 2130970906};
    /**
     * Lower-case name, which Java treats as distinct from the GridPasswordView field in R$style.
     * Its eight index constants are declared after all the arrays, and where they are declared
     * does not affect their values.
     */
    public static int[] gridPasswordView = {2130969395, 2130969905, 2130969908, 2130970212, 2130970218, 2130970219, 2130970716, 2130970746};
    /**
     * Indexes 0 to 7 select from the eight IDs in the gridPasswordView array just above, not from
     * any GridPasswordView style value.
     */
    public static int gridPasswordView_gridColor = 0;
    public static int gridPasswordView_lineColor = 1;
    public static int gridPasswordView_lineWidth = 2;
    public static int gridPasswordView_passwordLength = 3;
    public static int gridPasswordView_passwordTransformation = 4;
    public static int gridPasswordView_passwordType = 5;
    public static int gridPasswordView_textColor = 6;
    public static int gridPasswordView_textSize = 7;

    /**
     * Private so the class stays a static holder and is never instantiated.
     */
    private R$styleable() {
    }
}
