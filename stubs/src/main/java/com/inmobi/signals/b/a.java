// Stand-in for the InMobi SDK's Wi-Fi scan entry: the access point's BSSID as a number, its SSID
// (null when left out) and its signal level.
package com.inmobi.signals.b;

public class a {
    public long a;
    public String b;
    public int c;
}
