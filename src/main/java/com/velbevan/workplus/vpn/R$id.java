/*
 * Holds one integer view ID, key_vpn_loading, for the VPN module.
 */
package com.velbevan.workplus.vpn;

public final class R$id {
  public static int key_vpn_loading=0x7f0a0943;
  private R$id() {}
}
