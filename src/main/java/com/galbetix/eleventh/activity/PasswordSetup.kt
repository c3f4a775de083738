/*
 * Shows one password screen for three flows, setting a password, recovering a forgotten one or
 * logging in with one, chosen by the "type" extra. onCreate reads that extra, builds the shared
 * LoginOrRegisterVM and binds it to the layout, then wires the buttons and LiveData observers. The
 * confirm button checks the input and calls the view model action for the current flow. The view
 * model reports back through LiveData: error texts become toasts or field errors, and a
 * redirection code picks the next screen.
 */
package com.galbetix.eleventh.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galbetix.eleventh.R
import com.galbetix.eleventh.databinding.PasswordBinding
import com.galbetix.eleventh.language.BaseActivity
import com.galbetix.eleventh.language.LocaleUtils
import com.galbetix.eleventh.utils.LoginSingleton
import com.galbetix.eleventh.utils.SharedHelperModel
import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM
import com.galbetix.twelfth.modules.login_register.viewmodel.LoginOrRegisterVMFactory
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.password.*
import java.util.Locale

/**
 * TYPE holds the flow name and stays "" when no extra is given, so neither initViews nor the
 * confirm button acts on anything. The GO_* codes must match the values the view model posts to
 * liveRedirectionPage.
 */
class PasswordSetup : BaseActivity() {
    lateinit var passwordBinding: PasswordBinding
    lateinit var sharedHelperModel: SharedHelperModel
    lateinit var loginOrRegisterVM: LoginOrRegisterVM
    var TYPE = ""
    val GO_TO_HOME = 1
    val GO_TO_CHOOSE_MEDIUM = 2
    val GO_To_OTP = 3
    val GO_To_LOGIN = 4
    /**
     * The order matters: TYPE must be read before initViews picks the layout variant, and
     * initViews must set the lateinit loginOrRegisterVM before listeners or observers touch it, or
     * access would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        passwordBinding = DataBindingUtil.setContentView(this, R.layout.password)
        passwordBinding.setLifecycleOwner(this)
        getIntentValues()
        initViews()
        setListeners()
        setObservers()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

    fun initViews() {
        sharedHelperModel = SharedHelperModel(this)
        val loginOrRegisterVMFactory = LoginOrRegisterVMFactory(this)
        loginOrRegisterVM =
            ViewModelProvider(this, loginOrRegisterVMFactory).get(LoginOrRegisterVM::class.java)
        passwordBinding.loginRegisterVM = loginOrRegisterVM
        // Setting a password and forgotten-password recovery both need the confirm field. Login
        // only verifies one password, so it hides that field and offers the forgot-password link
        // instead.
        if (TYPE == "setPassword" || TYPE == "forgotPassword") {
            txt_setPassword.text = getResources().getString(R.string.set_password)
            edit_confirm_password.visibility = View.VISIBLE
            divider_confirm_password.visibility = View.VISIBLE
            txt_forgot_password.visibility = View.GONE
        } else if (TYPE == "login") {
            txt_setPassword.text = getResources().getString(R.string.verify_password)
            edit_confirm_password.visibility = View.GONE
            divider_confirm_password.visibility = View.GONE
            txt_forgot_password.visibility = View.VISIBLE
        }
    }

    /**
     * An extra that is present but null becomes the string "null" through the template, which
     * matches no flow.
     */
    fun getIntentValues() {
        if (intent != null && intent.hasExtra("type")) {
            TYPE = "${intent.getStringExtra("type")}"
        }
    }

    fun setListeners() {
        // Each flow checks the input before calling the view model. Setting a password passes true
        // and forgotten-password recovery passes false. Login checks with validateNewPassword
        // rather than validatePassword.
        button_confirm.setOnClickListener {
            if (TYPE == "setPassword") {
                if (loginOrRegisterVM.validatePassword()) {
                    loginOrRegisterVM.setPassword(true)
                }
            } else if (TYPE == "login") {
                if (loginOrRegisterVM.validateNewPassword()) {
                    loginOrRegisterVM.loginWithPassword()
                }
            } else if (TYPE == "forgotPassword") {
                if (loginOrRegisterVM.validatePassword()) {
                    loginOrRegisterVM.setPassword(false)
                }
            }
        }
        txt_forgot_password.setOnClickListener {
            // The forgot-password request only goes out when a mobile number is already saved.
            // Otherwise the tap does nothing.
            var mobileNumberVal = sharedHelperModel.getMobileNumber()
            if (!mobileNumberVal.isNullOrBlank()) {
                loginOrRegisterVM.forgotPassword()
            }
        }
    }

    fun setObservers() {
        // The error observers skip null or blank values, so clearing an error in the view model
        // shows nothing.
        loginOrRegisterVM.liveErrorMessage.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            }
        })

        loginOrRegisterVM.liveNewPasswordError.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                edit_password.setError(it)
            }
        })
        loginOrRegisterVM.liveConfirmPasswordError.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                edit_confirm_password.setError(it)
            }
        })
        loginOrRegisterVM.liveRedirectionPage.observe(this, Observer {
            if (it != null) {
                // Going home clears the whole task, applies the saved language through
                // LocaleUtils, then closes every activity in the affinity.
                if (it == GO_TO_HOME) {
                    val intent = Intent(this, HomeActivity::class.java)
                        .putExtra("pdf", "0")
                        .putExtra("from", "otp")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)

                    val locale = Locale(sharedHelperModel.getLang())
                    LocaleUtils.setLocale(locale)
                    LocaleUtils.updateConfig(application, baseContext.getResources().getConfiguration())
                    finishAffinity()
                } else if (it == GO_TO_CHOOSE_MEDIUM) {
                    val intent = Intent(this, ChooseMedium::class.java)
                    startActivity(intent)
                    finishAffinity()
                } else if (it == GO_To_OTP) {
                    // The singleton flag is set before the OTP screen opens. No finish call
                    // follows, so this screen stays on the back stack.
                    LoginSingleton.getInstance().forgotPassword = true
                    val intent = Intent(this, Enter_Otp::class.java)
                        .putExtra("type", "forgotPassword")
                    startActivity(intent)
                } else if (it == GO_To_LOGIN) {
                    val intent = Intent(this, MobileNumberLogin::class.java)
                    startActivity(intent)
                    finishAffinity()
                }
            }
        })
    }
}
