/*
 * Gives six layout names int identifiers through static fields, and no two names share a number.
 */
package com.facebook.fresco.memorytypes.ashmem;

/**
 * Only static reads are possible, since the private constructor stops instantiation.
 */
public final class R$layout {
  private R$layout() {}

  public static int notification_action = 2131559678;

  public static int notification_action_tombstone = 2131559679;

  public static int notification_template_custom_big = 2131559688;

  public static int notification_template_icon_group = 2131559689;

  public static int notification_template_part_chronometer = 2131559693;

  public static int notification_template_part_time = 2131559694;
}
