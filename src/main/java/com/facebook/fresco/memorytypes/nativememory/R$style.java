/*
 * Holds seven style identifiers as static int fields, numbered in ascending order and identical to
 * the other packages' copies.
 */
package com.facebook.fresco.memorytypes.nativememory;

/**
 * The constructor is private, and the non-final fields are not constant expressions, so they can't
 * be case labels.
 */
public final class R$style {
  private R$style() {}

  public static int TextAppearance_Compat_Notification = 2132083249;

  public static int TextAppearance_Compat_Notification_Info = 2132083250;

  public static int TextAppearance_Compat_Notification_Line2 = 2132083252;

  public static int TextAppearance_Compat_Notification_Time = 2132083255;

  public static int TextAppearance_Compat_Notification_Title = 2132083257;

  public static int Widget_Compat_NotificationActionContainer = 2132083668;

  public static int Widget_Compat_NotificationActionText = 2132083669;
}
