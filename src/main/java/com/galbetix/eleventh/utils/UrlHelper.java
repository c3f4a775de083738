/*
 * Builds every endpoint string by appending a fixed path word to BASE_URL. All of these are static
 * fields set once when the class is initialised. The system property must therefore be in place
 * before any code first touches UrlHelper. Reassigning BASE_URL later does not change the endpoint
 * strings already built.
 */
package com.galbetix.eleventh.utils;

import com.galbetix.eleventh.BuildConfig;

/**
 * The server's addresses, all under one base address: the system property "eleventh.baseurl"
 * when it is set (to point the app at a server on this machine), else BuildConfig.APP_BASEURL.
 */
public class UrlHelper {
    /**
     * No separator is added, so the base must end with its own. For a base B, checkServer is
     * exactly B followed by "checkServer".
     */
    public static String BASE_URL = System.getProperty("eleventh.baseurl", BuildConfig.APP_BASEURL);

    /**
     * The fields are public and non-final, so any code can overwrite one endpoint without
     * affecting the others.
     */
    public static String checkServer = BASE_URL + "checkServer";
    /**
     * AppTestBase posts to "getOtp" and "singup" by name, so these words have to match the test
     * server as well as the app.
     */
    public static String getOtp = BASE_URL + "getOtp";
    public static String login = BASE_URL + "login";
    public static String logPassword = BASE_URL + "logPassword";
    public static String setPassword = BASE_URL + "setPassword";
    public static String resetPassword = BASE_URL + "resetPassword";
    public static String forgotpassword = BASE_URL + "forgotpassword";
    /**
     * The path word is sent exactly as spelled, so changing the spelling changes the request the
     * server receives.
     */
    public static String singup = BASE_URL + "singup";
    public static String getAllSubjects = BASE_URL + "getAllSubjects";
    public static String setMedium = BASE_URL + "setMedium";
    public static String getSubjectGroup = BASE_URL + "getSubjectGroup";
    public static String setSubjectGroup = BASE_URL + "setSubjectGroup";
    public static String getHomeChapter = BASE_URL + "getHomeChapter";
    public static String getAds = BASE_URL + "getAds";
    public static String getChapterList = BASE_URL + "getChapterList";
    public static String getChapterContent = BASE_URL + "getChapterContent";
    public static String getQuestion = BASE_URL + "getQuestion";
    public static String postSearch = BASE_URL + "postSearch";
    public static String getDoubts = BASE_URL + "getDoubts";
    public static String addDoubts = BASE_URL + "addDoubts";
    public static String getYourDoubts = BASE_URL + "getYourDoubts";
    public static String getDoubtSubject = BASE_URL + "getDoubtSubject";
    public static String getAnswersSubject = BASE_URL + "getAnswersSubject";
    public static String postAnswer = BASE_URL + "postAnswer";
    /**
     * FilesFragment fetches this one with a GET carrying the stored access token.
     */
    public static String getFiles = BASE_URL + "getFiles";
    public static String postPdfLog = BASE_URL + "postPdfLog";
    public static String subject_division = BASE_URL + "subject_division";
    public static String test = BASE_URL + "test";
    public static String districts = BASE_URL + "districts";
    public static String store_list = BASE_URL + "store_list";
    public static String getProfile = BASE_URL + "getProfile";
    public static String postProfile = BASE_URL + "postProfile";
    public static String postReferalCode = BASE_URL + "postReferalCode";
    public static String postFeedback = BASE_URL + "postFeedback";
    public static String notification_list = BASE_URL + "notification_list";
    public static String notificationdetail_v1 = BASE_URL + "notificationdetail_v1";
    public static String postUserInvoice = BASE_URL + "postUserInvoice";
    public static String logout = BASE_URL + "logout";
    public static String getDisclaimer = BASE_URL + "getDisclaimer";
    public static String getTermsConditions = BASE_URL + "getTermsConditions";
    public static String getPrivacyPolicy = BASE_URL + "getPrivacyPolicy";
    public static String getRefundPolicy = BASE_URL + "getRefundPolicy";
    public static String getAboutUs = BASE_URL + "getAboutUs";
    public static String getContactUs = BASE_URL + "getContactUs";
}
