/*
 * Holds the integer identifier for the app_name string, read statically.
 */
package com.selnotro.watermark;

public final class R$string {
  private R$string() {
  }

  public static int app_name = 2132017888;
}
