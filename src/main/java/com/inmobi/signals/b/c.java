package com.inmobi.signals.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.signals.p;

import java.util.ArrayList;
import java.util.List;

public class c {
    public interface a {
        void a(List<com.inmobi.signals.b.a> results);
        void a();
    }
    private static final String a_3 = c.class.getSimpleName();
    private static Context b_3 = null;
    private static a c_3 = null;
    private static Handler d = null;
    private static boolean e = false;
    private static final IntentFilter f =
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    private static List<com.inmobi.signals.b.a> g;

    /**
     * 启动Wi-Fi扫描
     * @param cb 回调接口
     * @return 扫描是否启动成功
     */
    public static boolean a(a cb) {
        b_3 = com.inmobi.commons.a.a.b();
        return a(Looper.myLooper(), cb);
    }

    public static List<com.inmobi.signals.b.a> a() {
        return g;
    }

    /**
     * 启动Wi-Fi扫描的真正逻辑
     * @param looper 要运行回调方法的Looper
     * @param cb 回调接口
     * @return 扫描是否启动成功
     */
    private static synchronized boolean a(
            Looper looper, a cb) {
        if (d != null) {
            return false; // 已有扫描正在进行
        }
        Context context = com.inmobi.commons.a.a.b();
        if (context == null) {
            return false;
        }

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false; // Wi-Fi不可用
        }

        // 开始启动扫描
        c_3 = cb;
        d = new Handler(looper);
        d.postDelayed(h, 10000L);
        if (!e) {
            e = true;
            b_3.registerReceiver(
                    i, f, null, d);
        }
        boolean started = wifiManager.startScan();
        if (!started) {
            f();
        }
        return started;
    }

    /**
     * 停止Wi-Fi扫描
     */
    private static synchronized void f() {
        if (d == null) {
            return;
        }
        d.removeCallbacks(h);
        if (e) {
            e = false;
            try {
                b_3.unregisterReceiver(i);
            } catch (IllegalArgumentException e) {
                // 为了防止意外，忽略非法参数异常
            }
        }
        d = null;
        c_3 = null;
        b_3 = null;
    }

    private static Runnable h = new Runnable() {
        @Override
        public final void run() {
            a cb = c_3;
            f();
            if (cb != null) {
                cb.a();
            }
        }
    };

    private static final BroadcastReceiver i =
            new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    a cb = c_3;
                    WifiManager wifiManager = (WifiManager)
                            b_3.getSystemService(Context.WIFI_SERVICE);
                    f();
                    if (cb == null || wifiManager == null) {
                        return;
                    }

                    // 收集扫描结果信息并放入列表
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    int mode = p.a().a_3.a.j;
                    boolean filterSsid = b.a(mode);
                    boolean omitSsid = b.a(mode, 1);
                    List<com.inmobi.signals.b.a> results = new ArrayList<>();
                    if (scanResults != null) {
                        for (ScanResult scanResult : scanResults) {
                            if (!b.a(filterSsid, scanResult.SSID)) {
                                com.inmobi.signals.b.a entry = null;
                                if (scanResult != null) {
                                    entry = new com.inmobi.signals.b.a();
                                    entry.a = b.a(scanResult.BSSID);
                                    entry.b = omitSsid ? null : scanResult.SSID;
                                    entry.c = scanResult.level;
                                }
                                results.add(entry);
                            }
                        }
                    }

                    g = results;
                    // 调用回调接口，返回扫描结果
                    cb.a(g);
                }
            };
}
