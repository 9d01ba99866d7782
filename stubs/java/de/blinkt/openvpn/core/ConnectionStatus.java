/* Stand-in for ics-openvpn's connection levels (see de.blinkt.openvpn.OpenVpnApi). */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED
}
