// Stand-in for the InMobi SDK's signals settings, as the Wi-Fi scan helper reads them:
// p.a().a_3.a.j is the Wi-Fi mode whose bits b.a(mode, bit) tests.
package com.inmobi.signals;

public class p {
    public static class WifiConfig {
        public int j;
    }

    public static class Config {
        public final WifiConfig a = new WifiConfig();
    }

    private static final p INSTANCE = new p();

    public final Config a_3 = new Config();

    public static p a() {
        return INSTANCE;
    }
}
