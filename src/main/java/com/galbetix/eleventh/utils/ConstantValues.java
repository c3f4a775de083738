/*
 * Holds fixed string keys used across the app: request field names for credentials and device
 * data, and an intent extra "type" whose three values choose which login-related flow a screen
 * runs.
 */
package com.galbetix.eleventh.utils;

public class ConstantValues {

    public static final String keyPassword = "password";
    public static final String keyDeviceID = "deviceID";
    public static final String keyMobileNum = "mobile_no";
    public static final String keyNewPassword = "new_password";

    public static final String intentType = "type";
    public static final String intentTypeLogin = "login";
    public static final String intentTypeForgotPassword = "forgotPassword";
    public static final String intentTypeSetPassword = "setPassword";

}
