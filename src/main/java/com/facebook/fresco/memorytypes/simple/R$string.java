/*
 * Stores a single string identifier in a static int field.
 */
package com.facebook.fresco.memorytypes.simple;

public final class R$string {
  private R$string() {}

  public static int status_bar_notification_info_overflow = 2132021785;
}
