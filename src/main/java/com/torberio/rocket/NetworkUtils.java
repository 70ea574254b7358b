/*
 * Finds two addresses for the device: the first non-loopback IPv4 address across all network
 * interfaces, and the Wi-Fi DHCP gateway as dotted text. Each returns null when nothing is found
 * or the lookup fails.
 */
package com.torberio.rocket;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

	public static String getLocalIpAddress() {
		try {
			// Interfaces and their addresses are walked in enumeration order, and the first IPv4
			// match wins; IPv6 addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;

	}
	
	public static String getGatewayAddress(Context ctx) {
		String result = null;
		try {
			WifiManager wifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo dhcp = wifiManager.getDhcpInfo();
			
			if (dhcp == null) {
				result = null;
			} else {
				byte[] quads = new byte[4];
				// The gateway int holds the first octet in its lowest byte, so bytes are taken
				// from low to high: 0x0101A8C0 gives 192, 168, 1, 1, that is 192.168.1.1.
				quads[0] = (byte) (dhcp.gateway & 0xFF);
	            quads[1] = (byte) ((dhcp.gateway >> 8) & 0xFF);
	            quads[2] = (byte) ((dhcp.gateway >> 16) & 0xFF);
	            quads[3] = (byte) ((dhcp.gateway >> 24) & 0xFF);
				InetAddress inetAddressGateway = InetAddress.getByAddress(quads);
				result = inetAddressGateway.getHostAddress();
			}
		} catch (Exception e) {
			// Any failure, including a missing Wi-Fi service, yields null.
			result = null;
		}
		return result;
	}	   
}
