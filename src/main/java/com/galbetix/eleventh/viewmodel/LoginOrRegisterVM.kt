/*
 * Runs the password and OTP flows of a login or register screen. It checks the password fields,
 * then posts form requests through VolleyService and turns the JSON replies into LiveData updates
 * and stored session values. Each request method shows a loader and builds an authorization header
 * and a body from values in SharedHelperModel. Its IResult callback dismisses the loader and then
 * posts toasts, errors or a redirect code for the view to act on. The request methods read the
 * password fields as they are when called and never call the validators themselves, so the view
 * must fill and validate the fields first.
 */
package com.galbetix.eleventh.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galbetix.eleventh.utils.Database
import com.galbetix.eleventh.utils.LoaderDialog
import com.galbetix.eleventh.utils.LoginSingleton
import com.galbetix.eleventh.utils.SharedHelperModel
import com.galbetix.eleventh.utils.UrlHelper
import com.galbetix.eleventh.utils.checkPasswordMatches
import com.galbetix.eleventh.utils.checkTextLengthMatchesRange
import com.galbetix.eleventh.volley.IResult
import com.galbetix.eleventh.volley.VolleyService
import org.json.JSONObject

/**
 * Keeps the Context for the whole life of the ViewModel and uses it for loaders, toasts,
 * SharedHelperModel instances and VolleyService.
 */
class LoginOrRegisterVM(var mContext: Context) : ViewModel() {
    /**
     * The redirect code resetPassword posts on success. It is 0, so it never clashes with the GO_
     * codes 1 to 4, and only this class can change it.
     */
    var CLOSE_ACTIVITY = 0
        private set
    val TAG = "LoginOrRegisterVM"
    /**
     * The view fills these input buffers. The validators read them, and so do the request bodies
     * at the moment a request is built.
     */
    var newPassword = ""
    var confirmPassword = ""
    var existingPassword = ""
    var sharedHelperModel = SharedHelperModel(mContext)
    var myDb = Database(mContext)
    /**
     * Shows general messages: a password mismatch, login failures, and every reply message from
     * resetPassword and forgotPassword.
     */
    var liveErrorMessage = MutableLiveData<String>()
    var liveExistingPasswordError = MutableLiveData<String>()
    var liveNewPasswordError = MutableLiveData<String>()
    var liveConfirmPasswordError = MutableLiveData<String>()
    /**
     * Carries one of GO_TO_HOME, GO_TO_CHOOSE_MEDIUM, GO_To_OTP, GO_To_LOGIN or CLOSE_ACTIVITY,
     * and the view navigates to match.
     */
    var liveRedirectionPage = MutableLiveData<Int>()
    val GO_TO_HOME = 1
    val GO_TO_CHOOSE_MEDIUM = 2
    val GO_To_OTP = 3
    val GO_To_LOGIN = 4


    /**
     * Because of &&, the confirm field is only checked once the new password passes. For example,
     * with newPassword "abc" only the new-password length error appears and false is returned.
     * When both fields are valid but differ, the mismatch goes to liveErrorMessage, not to a field
     * error.
     */
    fun validatePassword(): Boolean {
        if (validateNewPassword() && validateConfirmPassword()) {
            return if (checkPasswordMatches(newPassword, confirmPassword)) {
                true
            } else {
                liveErrorMessage.value = "Password doesn't match"
                false
            }
        }
        return false
    }

    /**
     * isNotBlank treats a value of only spaces as empty, so it gets "Please fill the field". A
     * non-blank value is then checked against the 8 to 15 length range. On success no LiveData is
     * touched, so an earlier error message stays as it was.
     */
    fun validateNewPassword(): Boolean {
        if (newPassword.isNotBlank()) {
            if (checkTextLengthMatchesRange(newPassword, 8, 15)) {
                return true
            } else {
                liveNewPasswordError.value = "Password must be 8 to 15 characters"
            }
        } else {
            liveNewPasswordError.value = "Please fill the field"
        }
        return false
    }

    /**
     * Applies the same blank and length rules as validateNewPassword, but writes to
     * liveConfirmPasswordError.
     */
    fun validateConfirmPassword(): Boolean {
        if (confirmPassword.isNotBlank()) {
            if (checkTextLengthMatchesRange(confirmPassword, 8, 15)) {
                return true
            } else {
                liveConfirmPasswordError.value = "Password must be 8 to 15 characters"
            }
        } else {
            liveConfirmPasswordError.value = "Please fill the field"
        }
        return false
    }

    /**
     * Applies the same rules to the current password that resetPassword sends, and writes to
     * liveExistingPasswordError.
     */
    fun validateExistingPassword(): Boolean {
        if (existingPassword.isNotBlank()) {
            if (checkTextLengthMatchesRange(existingPassword, 8, 15)) {
                return true
            } else {
                liveExistingPasswordError.value = "Password must be 8 to 15 characters"
            }
        } else {
            liveExistingPasswordError.value = "Please fill the field"
        }
        return false
    }


    /**
     * Logs in by sending newPassword as "password", together with the stored mobile number and
     * device ID.
     */
    fun loginWithPassword() {
        var loaderDialog = LoaderDialog.showLoader(mContext)
        var mResultCallback: IResult = object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.e(TAG, "Volley requester $requestType")
                Log.e(TAG, "Volley JSON post")
                loaderDialog.dismiss()
                // optString returns "" when the key is missing, so a reply without "error" follows
                // the success branch.
                if (response.optString("error") == "true") {
                    Toast.makeText(mContext, response.optString("error_message"), Toast.LENGTH_SHORT).show()

                } else {
                    Toast.makeText(mContext, response.optString("error_message"), Toast.LENGTH_SHORT).show()

                    // Stores the token with a "Bearer " prefix, because the later requests send
                    // model.accessToken as the authorization header unchanged. For example, a
                    // token "abc" is sent as "Bearer abc".
                    sharedHelperModel.accessToken = "Bearer ${response.optString("access_token")}"
                    sharedHelperModel.keysCount = response.optString("keys_no")
                    sharedHelperModel.userReferalCode = response.optString("referral_code")
                    sharedHelperModel.referalCodeStatus = response.optString("referral_code_status")
                    sharedHelperModel.loginStatus = "1"
                    sharedHelperModel.loginStudentOrTeacher = response.optString("type")

                    // medium_id "1" sets lang to "en" and "2" sets it to "ta", and both go home.
                    // Any other value, including a missing one, sends the user to the medium
                    // choice instead.
                    if (response.optString("medium_id") == "1") {
                        SharedHelperModel(mContext).lang = "en"
                        liveRedirectionPage.value = GO_TO_HOME
                    } else if (response.optString("medium_id") == "2") {
                        SharedHelperModel(mContext).lang = "ta"
                        liveRedirectionPage.value = GO_TO_HOME
                    } else {
                        liveRedirectionPage.value = GO_TO_CHOOSE_MEDIUM
                    }

                }
            }

            override fun notifyError(requestType: String, error: String) {
                Log.e(TAG, "Volley requester $error")
                Log.e(TAG, "Volley JSON postThat didn't work!")
                loaderDialog.dismiss()
                if (error.equals("Parse Error.. Please Try Again..", ignoreCase = true)) {
                }
                // The raw error text from VolleyService goes to the view whether or not it matches
                // the parse-error text.
                liveErrorMessage.value = error
            }

            override fun notifySuccessString(requestType: String, response: String) {
            }
        }

        // Each !! throws NullPointerException when the stored token, mobile number or device ID is
        // null. That happens before any request is posted.
        VolleyService(mResultCallback, mContext).apply {
            var model = SharedHelperModel(mContext)
            var headerObject = HashMap<String, String>()
            headerObject["authorization"] = model.accessToken!!
            var body = HashMap<String, String>()
            body["password"] = newPassword
            body["mobile_no"] = model.mobileNumber!!
            body["deviceID"] = model.deviceID!!
            Log.e(TAG, "URL : ${UrlHelper.logPassword}")
            postDataVolley("POSTCALL", UrlHelper.logPassword, body, headerObject)
        }
    }

    /**
     * Posts newPassword as the new password. redirectToHome decides whether the reply is treated
     * as a login or the user is sent back to the login page.
     */
    fun setPassword(redirectToHome: Boolean) {
        var loaderDialog = LoaderDialog.showLoader(mContext)
        var mResultCallback: IResult = object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.e(TAG, "Volley requester $requestType")
                Log.e(TAG, "Volley JSON post")
                loaderDialog.dismiss()
                if (response.optString("error") == "true") {
                    Toast.makeText(mContext, response.optString("error_message"), Toast.LENGTH_SHORT).show()
                } else {
                    if (response.optString("error_message") == "No list.") {
                    }
                    Toast.makeText(mContext, response.optString("error_message"), Toast.LENGTH_SHORT).show()
                    // With redirectToHome the session is stored and routing follows medium_id,
                    // exactly as in loginWithPassword. Otherwise nothing is stored and GO_To_LOGIN
                    // is posted.
                    if (redirectToHome) {
                        Log.e(TAG, "Go to Home")

                        sharedHelperModel.accessToken = "Bearer ${response.optString("access_token")}"
                        sharedHelperModel.keysCount = response.optString("keys_no")
                        sharedHelperModel.userReferalCode = response.optString("referral_code")
                        sharedHelperModel.referalCodeStatus = response.optString("referral_code_status")
                        sharedHelperModel.loginStatus = "1"
                        sharedHelperModel.loginStudentOrTeacher = response.optString("type")

                        if (response.optString("medium_id") == "1") {
                            SharedHelperModel(mContext).lang = "en"
                            liveRedirectionPage.value = GO_TO_HOME
                        } else if (response.optString("medium_id") == "2") {
                            SharedHelperModel(mContext).lang = "ta"
                            liveRedirectionPage.value = GO_TO_HOME
                        } else {
                            liveRedirectionPage.value = GO_TO_CHOOSE_MEDIUM
                        }
                    } else {
                        Log.e(TAG, "Go to login")
                        liveRedirectionPage.value = GO_To_LOGIN
                    }
                }
            }

            // On failure the loader is dismissed and the error is logged, but no LiveData is
            // updated.
            override fun notifyError(requestType: String, error: String) {
                Log.e(TAG, "Volley requester $error")
                Log.e(TAG, "Volley JSON postThat didn't work!")
                loaderDialog.dismiss()
                if (error.equals("Parse Error.. Please Try Again..", ignoreCase = true)) {
                }
            }

            override fun notifySuccessString(requestType: String, response: String) {
            }
        }

        VolleyService(mResultCallback, mContext).apply {
            var model = SharedHelperModel(mContext)
            var headerObject = HashMap<String, String>()
            headerObject["authorization"] = model.accessToken!!
            var body = HashMap<String, String>()
            body["password"] = newPassword
            body["mobile_no"] = model.mobileNumber!!
            body["deviceID"] = model.deviceID!!
            Log.e(TAG, "${UrlHelper.setPassword} Input")
            postDataVolley("POSTCALL", UrlHelper.setPassword, body, headerObject)
        }
    }

    /**
     * Changes the password by sending existingPassword as "password" and newPassword as
     * "new_password". Unlike the other password requests it sends no deviceID.
     */
    fun resetPassword() {
        var loaderDialog = LoaderDialog.showLoader(mContext)
        var mResultCallback: IResult = object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.e(TAG, "Volley requester $requestType")
                Log.e(TAG, "Volley JSON post$response")
                loaderDialog.dismiss()
                // Any reply whose "error" is not exactly "true" counts as success and posts
                // CLOSE_ACTIVITY, which is 0.
                if (response.optString("error") != "true") {
                    liveRedirectionPage.value = CLOSE_ACTIVITY
                }
                // The server message is shown in both cases, so a success message and an error
                // message reach the view in the same way.
                liveErrorMessage.value = response.optString("error_message")
            }

            override fun notifyError(requestType: String, error: String) {
                Log.e(TAG, "Volley requester $error")
                Log.e(TAG, "Volley JSON postThat didn't work!")
                loaderDialog.dismiss()
                if (error.equals("Parse Error.. Please Try Again..", ignoreCase = true)) {
                }
            }

            override fun notifySuccessString(requestType: String, response: String) {
            }
        }

        VolleyService(mResultCallback, mContext).apply {
            var model = SharedHelperModel(mContext)
            var headerObject = HashMap<String, String>()
            headerObject["authorization"] = model.accessToken!!
            var body = HashMap<String, String>()
            body["password"] = existingPassword
            body["mobile_no"] = model.mobileNumber!!
            body["new_password"] = newPassword
            Log.e(TAG, "${UrlHelper.resetPassword}- ")
            postDataVolley("POSTCALL", UrlHelper.resetPassword, body, headerObject)
        }
    }

    /**
     * Asks for an OTP for the stored mobile number and device ID. The reply decides whether the
     * OTP page opens.
     */
    fun getOTP() {
        var loaderDialog = LoaderDialog.showLoader(mContext)
        var mResultCallback: IResult = object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.e(TAG, "Volley requester $requestType")
                Log.e(TAG, "Volley JSON post")
                loaderDialog.dismiss()
                if (response.optString("error") == "true") {
                    // On error, reads the "error_messsge" key as written and shows a toast unless
                    // the text equals "please contact admin". Because the if has no braces, it
                    // guards only the toast.
                    if (response.optString("error_messsge") !="please contact admin")
                    Toast.makeText(mContext, response.optString("error_messsge"), Toast.LENGTH_SHORT).show()
                } else {
                    // Stores the returned otp, and also stores "error_message" as newUser. Only an
                    // "error_message" of "1" posts GO_To_OTP; any other value leaves the page
                    // where it is.
                    sharedHelperModel.otp = response.optString("otp")
                    sharedHelperModel.newUser = response.optString("error_message")
                    if (response.optString("error_message") == "1") {
                        liveRedirectionPage.value = GO_To_OTP
                    }
                }
            }

            override fun notifyError(requestType: String, error: String) {
                Log.e(TAG, "Volley requester $error")
                Log.e(TAG, "Volley JSON postThat didn't work!")
                loaderDialog.dismiss()
                if (error.equals("Parse Error.. Please Try Again..", ignoreCase = true)) {
                }
            }

            override fun notifySuccessString(requestType: String, response: String) {
            }
        }

        VolleyService(mResultCallback, mContext).apply {
            var model = SharedHelperModel(mContext)
            var headerObject = HashMap<String, String>()
            headerObject["authorization"] = model.accessToken!!
            var body = HashMap<String, String>()
            body["mobile_no"] = model.mobileNumber!!
            body["deviceID"] = model.deviceID!!
            Log.e(TAG, "${UrlHelper.getOtp}- $body")
            postDataVolley("POSTCALL", UrlHelper.getOtp, body, headerObject)
        }
    }

    /**
     * Starts the forgot-password flow. It sends only the stored mobile number, with the stored
     * token as the authorization header.
     */
    fun forgotPassword() {
        var loaderDialog = LoaderDialog.showLoader(mContext)
        var mResultCallback: IResult = object : IResult {
            override fun notifySuccess(requestType: String, response: JSONObject) {
                Log.e(TAG, "Volley requester $requestType")
                Log.e(TAG, "Volley JSON post$response")
                loaderDialog.dismiss()
                if (response.optString("error") != "true") {
                    // Calls clearInstance first and then sets forgotPassword on the instance that
                    // getInstance returns afterwards, before posting GO_To_OTP.
                    LoginSingleton.getInstance().clearInstance()
                    LoginSingleton.getInstance().forgotPassword = true
                    liveRedirectionPage.value = GO_To_OTP
                }
                // Like resetPassword, posts the server message whether or not the request
                // succeeded.
                liveErrorMessage.value = response.optString("error_message")
            }

            override fun notifyError(requestType: String, error: String) {
                Log.e(TAG, "Volley requester $error")
                Log.e(TAG, "Volley JSON postThat didn't work!")
                loaderDialog.dismiss()
                if (error.equals("Parse Error.. Please Try Again..", ignoreCase = true)) {
                }
            }

            override fun notifySuccessString(requestType: String, response: String) {
            }
        }

        VolleyService(mResultCallback, mContext).apply {
            var model = SharedHelperModel(mContext)
            var headerObject = HashMap<String, String>()
            headerObject["authorization"] = model.accessToken!!
            var body = HashMap<String, String>()
            body["mobile_no"] = model.mobileNumber!!
            Log.e(TAG, "${UrlHelper.forgotpassword}- $body")
            postDataVolley("POSTCALL", UrlHelper.forgotpassword, body, headerObject)
        }
    }
}
