// Stand-in for Crashlytics, a crash-reporting service that is not rebuilt here: it keeps the user
// it is told about and reports nothing.
package com.crashlytics.android;

public class Crashlytics {
    static String userIdentifier;
    static String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
