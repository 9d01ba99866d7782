/*
 * Stand-in for ics-openvpn's OpenVPNService (see de.blinkt.openvpn.OpenVpnApi). It builds no tunnel: a profile with
 * a "remote" line reports LEVEL_START then LEVEL_CONNECTED and zero bytes through VpnStatus; a profile without one
 * has no server to reach and reports LEVEL_NONETWORK. stopVPN, or a DISCONNECT_VPN start, reports LEVEL_NOTCONNECTED.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class OpenVPNService extends Service implements OpenVPNManagement {
    public static final String START_VPN = "de.blinkt.openvpn.START_VPN";
    public static final String DISCONNECT_VPN = "de.blinkt.openvpn.DISCONNECT_VPN";
    public static final String EXTRA_CONFIG = "de.blinkt.openvpn.CONFIG";
    public static final String EXTRA_USERNAME = "de.blinkt.openvpn.USERNAME";
    public static final String EXTRA_PASSWORD = "de.blinkt.openvpn.PASSWORD";

    private final IBinder binder = new LocalBinder();
    private boolean running;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the local binder here; ics-openvpn returns it only for its START_SERVICE
        // action and otherwise binds as a VpnService.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && START_VPN.equals(intent.getAction())) {
            String config = intent.getStringExtra(EXTRA_CONFIG);
            VpnStatus.updateStateString(ConnectionStatus.LEVEL_START);
            if (config != null && config.matches("(?s)(.*\\n)?\\s*remote\\s+\\S+.*")) {
                running = true;
                getSharedPreferences(ProfileManager.PREFERENCES, MODE_PRIVATE).edit()
                        .putString("connected_profile", intent.getStringExtra(EXTRA_USERNAME)).apply();
                VpnStatus.updateStateString(ConnectionStatus.LEVEL_CONNECTED);
                // The byte count is sent once, as zero, here; ics-openvpn keeps sending new counts
                // while traffic flows.
                VpnStatus.updateByteCount(0, 0);
            } else {
                VpnStatus.updateStateString(ConnectionStatus.LEVEL_NONETWORK);
            }
        } else if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            stopVPN(false);
        }
        return START_NOT_STICKY;
    }

    public OpenVPNManagement getManagement() {
        return this;
    }

    @Override
    public boolean stopVPN(boolean replaceConnection) {
        boolean wasRunning = running;
        running = false;
        VpnStatus.updateStateString(ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
        return wasRunning;
    }
}
