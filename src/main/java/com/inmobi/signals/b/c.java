/*
 * Runs one Wi-Fi scan at a time and delivers either its access-point list or a timeout to a
 * caller's callback. a(cb) records the application context and starts a scan whose callbacks run
 * on the calling thread's looper. startScan arms a 10-second timeout, registers a receiver for the
 * scan-results broadcast and asks WifiManager to scan. Whichever fires first calls stopScan, which
 * cancels the timeout, unregisters the receiver and clears the shared static handler, callback and
 * context so that a new scan can start. The latest result list is kept for a() to return.
 */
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
    /**
     * The list form receives the entries after a results broadcast; the no-argument form is called
     * when the timeout ends the scan first.
     */
    public interface a {
        void a(List<com.inmobi.signals.b.a> results);
        void a();
    }
    private static final String TAG = c.class.getSimpleName();
    private static Context appContext = null;
    private static a callback = null;
    private static Handler handler = null;
    /**
     * Keeps the receiver registered at most once, and unregistered only while it is registered.
     */
    private static boolean receiverRegistered = false;
    private static final IntentFilter SCAN_RESULTS_FILTER =
            new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    /**
     * Replaced after each delivered scan; null until the first one.
     */
    private static List<com.inmobi.signals.b.a> lastResults;

    /**
     * 启动Wi-Fi扫描
     * @param cb 回调接口
     * @return 扫描是否启动成功
     */
    public static boolean a(a cb) {
        // This is the context on which startScan registers the receiver, and stopScan clears it.
        appContext = com.inmobi.commons.a.a.b();
        return startScan(Looper.myLooper(), cb);
    }

    public static List<com.inmobi.signals.b.a> a() {
        return lastResults;
    }

    /**
     * 启动Wi-Fi扫描的真正逻辑
     * @param looper 要运行回调方法的Looper
     * @param cb 回调接口
     * @return 扫描是否启动成功
     */
    private static synchronized boolean startScan(
            Looper looper, a cb) {
        // A non-null handler marks a scan in progress, so further calls return false until
        // stopScan clears it.
        if (handler != null) {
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
        callback = cb;
        handler = new Handler(looper);
        // If no results broadcast arrives within 10,000 ms, timeoutRunnable ends the scan and
        // calls cb.a().
        handler.postDelayed(timeoutRunnable, 10000L);
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Passing the handler makes onReceive run on the looper given to startScan.
            appContext.registerReceiver(
                    scanResultsReceiver, SCAN_RESULTS_FILTER, null, handler);
        }
        boolean started = wifiManager.startScan();
        if (!started) {
            // When the platform refuses the scan, stopScan removes the timeout and the receiver,
            // so the callback is never called and false is returned.
            stopScan();
        }
        return started;
    }

    /**
     * 停止Wi-Fi扫描
     */
    private static synchronized void stopScan() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                appContext.unregisterReceiver(scanResultsReceiver);
            } catch (IllegalArgumentException e) {
                // 为了防止意外，忽略非法参数异常
            }
        }
        handler = null;
        callback = null;
        appContext = null;
    }

    private static Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Read before stopScan, because stopScan sets callback to null.
            a cb = callback;
            stopScan();
            if (cb != null) {
                cb.a();
            }
        }
    };

    private static final BroadcastReceiver scanResultsReceiver =
            new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    a cb = callback;
                    // callback and appContext are both read before stopScan, which clears them.
                    WifiManager wifiManager = (WifiManager)
                            appContext.getSystemService(Context.WIFI_SERVICE);
                    stopScan();
                    if (cb == null || wifiManager == null) {
                        return;
                    }

                    // 收集扫描结果信息并放入列表
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // The int read through p.a() goes to b.a twice: once for the flag used in the
                    // per-network check, and once with 1 to decide whether SSIDs are left out.
                    int mode = p.a().a_3.a.j;
                    boolean filterSsid = b.a(mode);
                    boolean omitSsid = b.a(mode, 1);
                    List<com.inmobi.signals.b.a> results = new ArrayList<>();
                    if (scanResults != null) {
                        for (ScanResult scanResult : scanResults) {
                            // Networks for which b.a(filterSsid, SSID) returns true are skipped.
                            if (!b.a(filterSsid, scanResult.SSID)) {
                                com.inmobi.signals.b.a entry = null;
                                if (scanResult != null) {
                                    entry = new com.inmobi.signals.b.a();
                                    entry.a = b.a(scanResult.BSSID);
                                    // Each entry holds the BSSID passed through b.a, the SSID or
                                    // null, and the signal level.
                                    entry.b = omitSsid ? null : scanResult.SSID;
                                    entry.c = scanResult.level;
                                }
                                results.add(entry);
                            }
                        }
                    }

                    // The same list object is stored for a() and passed to the callback.
                    lastResults = results;
                    // 调用回调接口，返回扫描结果
                    cb.a(lastResults);
                }
            };
}
