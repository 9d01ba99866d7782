/*
 * Stand-in for ics-openvpn's VpnStatus (see de.blinkt.openvpn.OpenVpnApi): keeps the last level, hands each state and
 * byte count to the screen registered by initVpnInterface, and appends each state to a log in the cache directory.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import talnodex.vpnturbojetapp.vpnservice.VpnByteCounterInterface;
import talnodex.vpnturbojetapp.vpnservice.VpnStateInterface;

public class VpnStatus {
    public static ConnectionStatus mLastLevel;
    public static Context context;

    private static File logFile;

    public static void initLogCache(File cacheDir) {
        logFile = new File(cacheDir, "vpnlog.txt");
    }

    public static void initVpnInterface(Context screen) {
        context = screen;
    }

    static void updateStateString(ConnectionStatus level) {
        mLastLevel = level;
        if (logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(level.name() + "\n");
            } catch (IOException ignored) {
                // the log is a cache: losing a line loses nothing else
            }
        }
        if (context instanceof VpnStateInterface) {
            ((VpnStateInterface) context).setVPNStateForUI(level.name());
        }
    }

    static void updateByteCount(long in, long out) {
        if (context instanceof VpnByteCounterInterface) {
            ((VpnByteCounterInterface) context).getVpnBytes(String.valueOf(in / 1024), String.valueOf(out / 1024));
        }
    }
}
