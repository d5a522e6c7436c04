/*
 * Keeps one string identifier as a static, non-final int.
 */
package com.facebook.imagepipeline;

public final class R$string {
  private R$string() {}

  public static int status_bar_notification_info_overflow = 2132021785;
}
