/* Stand-in for ics-openvpn's ProfileManager (see de.blinkt.openvpn.OpenVpnApi): remembers whether a profile is up. */
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {
    private static final String PREFERENCES = "openvpn_profiles";

    public static void setConntectedVpnProfileDisconnected(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove("connected_profile").apply();
    }
}
