/*
 * Stand-in for ics-openvpn (de.blinkt.openvpn, not served here): a VPN engine and a device, so no tunnel is built.
 * startVpn hands the profile to the OpenVPNService stand-in, which reports the states a real connection would.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    public static void startVpn(Context context, String config, String username, String password, String serverName) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_VPN);
        intent.putExtra(OpenVPNService.EXTRA_CONFIG, config);
        intent.putExtra(OpenVPNService.EXTRA_USERNAME, username);
        intent.putExtra(OpenVPNService.EXTRA_PASSWORD, password);
        context.startService(intent);
    }
}
