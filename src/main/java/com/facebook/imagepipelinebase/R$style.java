/*
 * Holds seven style resource identifiers for notification text and action widgets as public static
 * ints.
 */
package com.facebook.imagepipelinebase;

public final class R$style {
  /**
   * This field and the others here are not final, so they are read at runtime rather than inlined
   * as constants.
   */
  public static int TextAppearance_Compat_Notification = 0x7f150231;

  public static int TextAppearance_Compat_Notification_Info = 0x7f150232;

  public static int TextAppearance_Compat_Notification_Line2 = 0x7f150234;

  public static int TextAppearance_Compat_Notification_Time = 0x7f150237;

  public static int TextAppearance_Compat_Notification_Title = 0x7f150239;

  public static int Widget_Compat_NotificationActionContainer = 0x7f1503d4;

  public static int Widget_Compat_NotificationActionText = 0x7f1503d5;

  private R$style() {}
}
