// Stand-in for the InMobi SDK's holder of the application context (no registry serves InMobi):
// InMobiSdk.init stores the context here and the Wi-Fi scan helper reads it back with b().
package com.inmobi.commons.a;

import android.content.Context;

public class a {
    private static Context context;

    public static void a(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context b() {
        return context;
    }
}
