/* Stand-in for ics-openvpn's management interface (see de.blinkt.openvpn.OpenVpnApi). */
package de.blinkt.openvpn.core;

public interface OpenVPNManagement {
    boolean stopVPN(boolean replaceConnection);
}
