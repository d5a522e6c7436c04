/*
 * Exposes a single mipmap resource ID as a static field, with no instances.
 */
package com.velbevan.workplus.resources;

public final class R$mipmap {
  public static int ic_transparent = 0x7f100070;

  private R$mipmap() {
  }
}
