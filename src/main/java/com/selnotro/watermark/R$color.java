/*
 * Holds one integer identifier for the watermark text color, read statically.
 */
package com.selnotro.watermark;

public final class R$color {
  private R$color() {
  }

  public static int watermark_text_color = 2131100841;

}
