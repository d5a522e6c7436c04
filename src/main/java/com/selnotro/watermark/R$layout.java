/*
 * Holds the integer identifier for one watermark background layout, read statically.
 */
package com.selnotro.watermark;

public final class R$layout {
  private R$layout() {
  }

  public static int watermark_bg = 2131559993;
}
