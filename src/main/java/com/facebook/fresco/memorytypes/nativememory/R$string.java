/*
 * Keeps one string identifier in a static int field that code may reassign.
 */
package com.facebook.fresco.memorytypes.nativememory;

public final class R$string {
  private R$string() {}

  public static int status_bar_notification_info_overflow = 2132021785;
}
