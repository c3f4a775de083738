// Stand-in for the InMobi SDK's entry point. Ad services are not rebuilt here: init only keeps the
// application context for the SDK's helpers.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    static LogLevel logLevel = LogLevel.NONE;

    public static void init(Context context, String accountId) {
        com.inmobi.commons.a.a.a(context);
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
