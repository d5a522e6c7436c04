/*
 * Holds six notification layout resource identifiers. Each is a public static int that callers
 * pass to layout inflation.
 */
package com.facebook.imagepipelinebase;

public final class R$layout {
  public static int notification_action = 0x7f0d04fe;

  public static int notification_action_tombstone = 0x7f0d04ff;

  public static int notification_template_custom_big = 0x7f0d0508;

  public static int notification_template_icon_group = 0x7f0d0509;

  public static int notification_template_part_chronometer = 0x7f0d050d;

  public static int notification_template_part_time = 0x7f0d050e;

  /**
   * The private constructor prevents instantiation.
   */
  private R$layout() {}
}
