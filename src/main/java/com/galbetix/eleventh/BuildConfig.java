package com.galbetix.eleventh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbetix.eleventh";
  public static final String BUILD_TYPE = "release";
  public static final String APP_BASEURL = "https://203.0.113.10/app/public/api/";
  public static final String PAYMENT_BASEURL = "https://203.0.113.10/app/public/api/";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.11";
}
