/*
 * App-wide configuration for the API server, S3 storage through the AWS SDK, Paytm payment
 * parameters and the Cognito pool.
 */
package com.galbetix.eleventh.utils;

import com.amazonaws.regions.Regions;

public class Constants {

    /**
     * BASEURL can be reassigned, but DATA_URL_CHECKSUMGEN is built from it once when the class
     * initialises, so a later change to BASEURL does not reach that URL.
     */
    static public String BASEURL = "https://203.0.113.10/app/public/api/";

    public static final String BASES3_URL = "https://s3.ap-south-1.amazonaws.com/demo-content-bucket/";

    /**
     * Ends with "ORDER_ID=", so the order id is appended directly to form the callback URL.
     */
    public static final String VALUE_CALLBACKURL = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";

    public static final String VALUE_MID = "YOUR_PAYTM_MID";

    public static final String VALUE_INDUSTYPE = "Retail109";

    public static final String VALUE_WEBSITE = "YOUR_PAYTM_WEBSITE";

    public static final String VALUE_CHANNELID = "WAP";
    public static final String DATA_URL_CHECKSUMGEN = BASEURL + "payment_11_v1";

    public static final String POOL_ID = "YOUR_COGNITO_POOL_ID";

    public static final String BUCKET_NAME = "demo-content-bucket"; // bucket_name
    public static final String ENDPOINT = "https://s3.amazonaws.com";
    public static final Regions REGION = Regions.AP_SOUTH_1;

}
