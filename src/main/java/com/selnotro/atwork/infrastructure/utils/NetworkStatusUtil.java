/*
 * Answers network questions for the app: whether a connection is up and whether it is mobile, the
 * Wi-Fi name, whether a proxy or VPN seems active, the device's addresses, and whether an IPv4
 * address falls in a range. The connectivity checks read the system's active network info. The
 * address checks walk the interface list in the order the system returns it. isIpInRange relies on
 * ipv4ToLong, which returns an unsigned 32-bit value, or -1 for anything unreadable.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkStatusUtil {

    /** The device has a connected network. */
    public static boolean isNetworkAvailable(android.content.Context context) {
        if (context == null) {
            return false;
        }
        // Only the default network is described; when no network is active the info is null and
        // the answer is false.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An HTTP proxy is set for the connection. */
    public static boolean isWifiProxy() {
        String host = System.getProperty("http.proxyHost");
        return host != null && !host.isEmpty();
    }

    /** The Wi-Fi network's name, "" when not on Wi-Fi. */
    public static String getWifiSSID(android.content.Context context) {
        android.net.wifi.WifiManager wifi = context == null ? null : (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // The system reports the SSID wrapped in double quotes, which are stripped: a network
        // named office, with its quotes, becomes office.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /** A VPN carries the traffic: a tunnel interface is up, or the Wi-Fi network is a VPN one. */
    public static boolean isWifiVPNStatus(String ssid) {
        // A network whose name contains vpn, in any case, counts before any interface is checked;
        // a null ssid goes straight to the interface scan.
        if (ssid != null && ssid.toLowerCase(java.util.Locale.ROOT).contains("vpn")) {
            return true;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                // Only interfaces that are up and whose names start with tun or ppp count.
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e("vpn: " + e);
        }
        return false;
    }

    /** This device's first IPv4 address (or any address) that is not loopback; null if none. */
    public static String getLocalIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // With ipv4 false the first non-loopback address of any family wins, so it may
                    // be IPv6.
                    if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("local ip: " + e);
        }
        return null;
    }

    /** A public address of this device if it has one, else its local address. */
    public static String getIpAddressPriorPublicNetwork() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Skips the private 10, 172.16 and 192.168 blocks and 169.254 link-local
                    // addresses, so only a routable IPv4 address matches.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isSiteLocalAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("public ip: " + e);
        }
        // With no public address, this falls back to the first local IPv4 address, which can be
        // null.
        return getLocalIpAddress(true);
    }

    /**
     * Whether an IPv4 address lies in a range: one address, a CIDR block ("10.0.0.0/8") or a span
     * ("10.0.0.1-10.0.0.9"); false for anything unreadable.
     */
    public static boolean isIpInRange(String ip, String range) {
        long address = ipv4ToLong(ip);
        if (address < 0 || range == null) {
            return false;
        }
        String r = range.trim();
        int slash = r.indexOf('/');
        int dash = r.indexOf('-');
        // A range starting with its separator, such as "/8", fails both tests and is compared as
        // one address, which cannot match.
        if (slash > 0) {
            long network = ipv4ToLong(r.substring(0, slash));
            int bits;
            try {
                bits = Integer.parseInt(r.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                return false;
            }
            if (network < 0 || bits < 0 || bits > 32) {
                return false;
            }
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            return (address & mask) == (network & mask);
        }
        if (dash > 0) {
            long from = ipv4ToLong(r.substring(0, dash));
            long to = ipv4ToLong(r.substring(dash + 1));
            return from >= 0 && to >= 0 && address >= Math.min(from, to) && address <= Math.max(from, to);
        }
        return address == ipv4ToLong(r);
    }

    private static long ipv4ToLong(String ip) {
        if (ip == null) {
            return -1;
        }
        // split drops trailing empty parts, so "1.2.3." gives three parts and is rejected.
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        for (String part : parts) {
            try {
                int octet = Integer.parseInt(part.trim());
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                value = (value << 8) | octet;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return value;
    }

    /** The network in use is a mobile one (uploads then ask first). */
    public static boolean isMobileNetWorkConnectedOrConnecting(android.content.Context context) {
        android.net.ConnectivityManager manager = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Connected or still connecting both count, but only on the mobile type; Wi-Fi or no
        // active network gives false.
        return info != null && info.isConnectedOrConnecting() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
    }
}
