/*
 * Typed accessors over the "Cache" preferences that SharedHelpers stores: each get/set pair reads
 * or writes one fixed string key. Every value is kept as a string, flags and counts included, and
 * a key that was never written reads back as an empty string. The value field mirrors whatever was
 * last read or written. getDeviceID alone reads the system instead of preferences.
 */
package com.galbetix.eleventh.utils;

import android.content.Context;
import android.provider.Settings;

public class SharedHelperModel {

    Context context;
    /**
     * Each getter and setter overwrites this, so it holds the last key touched on this instance,
     * whichever that was.
     */
    String value;

    /**
     * Getters return an empty string when this context is null, because SharedHelpers catches that
     * case, but setters throw.
     */
    public SharedHelperModel(Context context) {
        this.context = context;
    }

    /**
     * An empty result means no token was saved, it was cleared, or it was set to empty.
     */
    public String getAccessToken() {
        value = SharedHelpers.getKey(context, "accessToken");
        return value;
    }

    public void setAccessToken(String value) {
        SharedHelpers.putkey(context, "accessToken", value);
        this.value = value;
    }

    public String getOtp() {
        value = SharedHelpers.getKey(context, "otp");
        return value;
    }

    public void setOtp(String value) {
        SharedHelpers.putkey(context, "otp", value);
        this.value = value;
    }

    /**
     * The key is "user". Renaming any key literal here makes values saved under the old key
     * unreadable.
     */
    public String getNewUser() {
        value = SharedHelpers.getKey(context, "user");
        return value;
    }

    public void setNewUser(String value) {
        SharedHelpers.putkey(context, "user", value);
        this.value = value;
    }

    public String getMobileNumber() {
        value = SharedHelpers.getKey(context, "mobileNumber");
        return value;
    }

    public void setMobileNumber(String value) {
        SharedHelpers.putkey(context, "mobileNumber", value);
        this.value = value;
    }

    /**
     * The count is kept as text, and before any set it reads back as an empty string, so a caller
     * parsing it as a number must handle that case.
     */
    public String getKeysCount() {
        value = SharedHelpers.getKey(context, "keyCount");
        return value;
    }

    public void setKeysCount(String value) {
        SharedHelpers.putkey(context, "keyCount", value);
        this.value = value;
    }

    public String getUserReferalCode() {
        value = SharedHelpers.getKey(context, "referalCode");
        return value;
    }

    public void setUserReferalCode(String value) {
        SharedHelpers.putkey(context, "referalCode", value);
        this.value = value;
    }

    public String getReferalCodeStatus() {
        value = SharedHelpers.getKey(context, "referalCodeStatus");
        return value;
    }

    public void setReferalCodeStatus(String value) {
        SharedHelpers.putkey(context, "referalCodeStatus", value);
        this.value = value;
    }

    public String getDeviceToken() {
        value = SharedHelpers.getKey(context, "deviceToken");
        return value;
    }

    public void setDeviceToken(String value) {
        SharedHelpers.putkey(context, "deviceToken", value);
        this.value = value;
    }

    public String getLoginStatus() {
        value = SharedHelpers.getKey(context, "loginStatus");
        return value;
    }

    /**
     * Like every setter here, the write is committed before returning, so a following getter on
     * any instance sees the new value.
     */
    public void setLoginStatus(String value) {
        SharedHelpers.putkey(context, "loginStatus", value);
        this.value = value;
    }

    public String getShowCaseStatus() {
        value = SharedHelpers.getKey(context, "showCaseStatus");
        return value;
    }

    public void setShowCaseStatus(String value) {
        SharedHelpers.putkey(context, "showCaseStatus", value);
        this.value = value;
    }

    //added to save readed mode
    public String getReadedMode() {
        value = SharedHelpers.getKey(context, "readedMode");
        return value;
    }

    public void setReadedMode(String value) {
        SharedHelpers.putkey(context, "readedMode", value);
        this.value = value;
    }

    //added to language preference
    public String getLang() {
        value = SharedHelpers.getKey(context, "lang");
        return value;
    }

    public void setLang(String value) {
        SharedHelpers.putkey(context, "lang", value);
        this.value = value;
    }

    //to set chapterlist while backtracking
    public String getChapterListFromBreadCrumbs() {
        // The key is "getChapterOnResume", not the method name, and the setter below writes the
        // same key.
        value = SharedHelpers.getKey(context, "getChapterOnResume");
        return value;
    }

    public void setChapterListFromBreadCrumbs(String value) {
        SharedHelpers.putkey(context, "getChapterOnResume", value);
        this.value = value;
    }


    //to keep subject group
    public String getSubjectGroup() {
        value = SharedHelpers.getKey(context, "subjectGroup");
        return value;
    }

    public void setSubjectGroup(String value) {
        SharedHelpers.putkey(context, "subjectGroup", value);
        this.value = value;
    }

    public String getLoginStudentOrTeacher() {
        value = SharedHelpers.getKey(context, "loginStudentOrTeacher");
        return value;
    }

    public void setLoginStudentOrTeacher(String value) {
        SharedHelpers.putkey(context, "loginStudentOrTeacher", value);
        this.value = value;
    }

    //Save home page content (New Page)
    public String getBooleanCheckHome(){
        // Flags like this are stored as strings. An unset flag reads back as empty, so comparing
        // it with a specific value treats it as not set.
        value=SharedHelpers.getKey(context,"booleanCheckHome");
        return value;
    }

    public void setBooleanCheckHome(String value){
        SharedHelpers.putkey(context,"booleanCheckHome",value);
        this.value=value;
    }
    //new home page
    public String getHomeStudyContent(){
        // Stores the caller's string as it is, with no parsing or size check, so it reads back in
        // whatever format was written.
        value=SharedHelpers.getKey(context,"homeStudyContent");
        return value;
    }

    public void setHomeStudyContent(String value){
        SharedHelpers.putkey(context,"homeStudyContent",value);
        this.value=value;
    }

    public String getHomeAds(){
        value=SharedHelpers.getKey(context,"homeAds");
        return value;
    }

    public void setHomeAds(String value){
        SharedHelpers.putkey(context,"homeAds",value);
        this.value=value;
    }
//END new home page

    public String getBooleanCheckFiles(){
        value=SharedHelpers.getKey(context,"booleanCheckFiles");
        return value;
    }

    public void setBooleanCheckFiles(String value){
        SharedHelpers.putkey(context,"booleanCheckFiles",value);
        this.value=value;
    }

    public String getFilesContent(){
        value=SharedHelpers.getKey(context,"filesContent");
        return value;
    }

    public void setFilesContent(String value){
        SharedHelpers.putkey(context,"filesContent",value);
        this.value=value;
    }

    //continue study content
    public String getContinueStudyArray(){
        value=SharedHelpers.getKey(context,"continueStudyArray");
        return value;
    }

    public void setContinueStudyArray(String value){
        SharedHelpers.putkey(context,"continueStudyArray",value);
        this.value=value;
    }

    //isOfferApplied content
    public String getIsOfferApplied(){
        value=SharedHelpers.getKey(context,"isOfferApplied");
        return value;
    }

    public void setIsOfferApplied(String value){
        SharedHelpers.putkey(context,"isOfferApplied",value);
        this.value =value;
    }
    
    //is Referral Enabled content
    public String getIsReferralEnabled(){
        value=SharedHelpers.getKey(context,"isReferralEnabled");
        return value;
    }

    public void setIsReferralEnabled(String value){
        SharedHelpers.putkey(context,"isReferralEnabled",value);
        this.value =value;
    }

    /**
     * Read from Settings.Secure.ANDROID_ID on each call, so clearing the cache does not change it,
     * and the value field is not updated.
     */
    public String getDeviceID(){
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

}
