/*
 * Maps seven names for the watermark package to fixed integer identifiers; a private constructor
 * prevents instantiation.
 */
package com.selnotro.watermark;

public final class R$id {
  private R$id() {
  }

  public static int account = 2131361871;

  public static int additional_value = 2131361972;

  public static int app_name = 2131362030;

  public static int key_watermark_attached = 2131364164;

  public static int ll_layout = 2131364523;

  public static int ll_root = 2131364573;

  public static int name = 2131364965;
}
