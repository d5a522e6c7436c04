/*
 * Holds a single string resource identifier as a public static int.
 */
package com.facebook.imagepipeline.nativecode;

public final class R$string {
  public static int status_bar_notification_info_overflow = 0x7f141219;

  private R$string() {}
}
