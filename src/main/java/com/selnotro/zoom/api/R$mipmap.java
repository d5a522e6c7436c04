/*
 * Holds two integer icon identifiers, icon_immediately_zoom and icon_reservation_zoom, read
 * statically.
 */
package com.selnotro.zoom.api;

public final class R$mipmap {
  private R$mipmap() {
  }

  public static int icon_immediately_zoom = 2131755551;

  public static int icon_reservation_zoom = 2131755729;
}
