/*
 * Holds a single string identifier as a static, reassignable int field.
 */
package com.facebook.fresco.memorytypes.ashmem;

public final class R$string {
  private R$string() {}

  public static int status_bar_notification_info_overflow = 2132021785;
}
