// Stand-in for the AWS SDK's region list (the S3 and Cognito servers cannot be had here).
package com.amazonaws.regions;

public enum Regions { AP_SOUTH_1 }
