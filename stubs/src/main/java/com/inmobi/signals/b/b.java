// Stand-in for the InMobi SDK's Wi-Fi helpers that the scan helper calls: the mode's bits (bit 0:
// skip networks that opt out with "_nomap", bit 1: leave SSIDs out) and the BSSID as a number.
package com.inmobi.signals.b;

public class b {
    public static boolean a(int mode) {
        return a(mode, 0);
    }

    public static boolean a(int mode, int bit) {
        return (mode & (1 << bit)) != 0;
    }

    public static boolean a(boolean filter, String ssid) {
        return filter && ssid != null && ssid.endsWith("_nomap");
    }

    public static long a(String bssid) {
        if (bssid == null) {
            return 0L;
        }
        try {
            return Long.parseLong(bssid.replace(":", ""), 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
