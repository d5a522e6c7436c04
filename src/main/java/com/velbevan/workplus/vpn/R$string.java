/*
 * Maps the VPN module's login and logout success and failure messages to integer resource IDs.
 */
package com.velbevan.workplus.vpn;

public final class R$string {
  public static int vpn_login_fail=0x7f141463;
  public static int vpn_login_success=0x7f141464;
  public static int vpn_logout_fail=0x7f141465;
  public static int vpn_logout_success=0x7f141466;
  private R$string() {}
}
