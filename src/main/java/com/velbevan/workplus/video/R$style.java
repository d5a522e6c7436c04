/*
 * Gives integer IDs for the video module's themes and its dialog style; each underscore in a name
 * stands for a dot in the style's resource name.
 */
package com.velbevan.workplus.video;

public final class R$style {
  public static int AppTheme=0x7f15000d;
  public static int AppTheme_AppBarOverlay=0x7f15000e;
  public static int AppTheme_NoActionBar=0x7f15000f;
  public static int AppTheme_PopupOverlay=0x7f150010;
  public static int Theme_AppCompat_Full=0x7f15029e;
  public static int Theme_AppCompat_Transitions=0x7f1502a8;
  public static int Theme_AppCompat_Translucent=0x7f1502a9;
  public static int dialog_style=0x7f15050f;
  private R$style() {}
}
