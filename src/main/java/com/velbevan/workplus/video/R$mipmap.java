/*
 * Lists integer IDs for the media player's mipmap icons, with on and off variants for fullscreen
 * and volume and in and exit variants for the float window.
 */
package com.velbevan.workplus.video;

public final class R$mipmap {
  public static int icon_media_player_close=0x7f100242;
  public static int icon_media_player_fast_forward=0x7f100243;
  public static int icon_media_player_float_exit=0x7f100244;
  public static int icon_media_player_float_in=0x7f100245;
  public static int icon_media_player_fullscreen_off=0x7f100246;
  public static int icon_media_player_fullscreen_on=0x7f100247;
  public static int icon_media_player_rewind=0x7f100248;
  public static int icon_media_player_volume_off=0x7f100249;
  public static int icon_media_player_volume_on=0x7f10024a;
  private R$mipmap() {}
}
