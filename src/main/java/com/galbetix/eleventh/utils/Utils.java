package com.galbetix.eleventh.utils;

public class Utils {
    /** Whether the referral offer is on; HomeFragment sets it from the ads reply. */
    public static boolean referral_concept_enabled = false;
}
