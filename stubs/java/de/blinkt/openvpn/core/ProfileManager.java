/*
 * Stand-in for ics-openvpn's ProfileManager (see de.blinkt.openvpn.OpenVpnApi): remembers which profile is up, as
 * OpenVPNService records it when connected.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {
    static final String PREFERENCES = "openvpn_profiles";

    public static void setConntectedVpnProfileDisconnected(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("connected_profile").apply();
    }
}
