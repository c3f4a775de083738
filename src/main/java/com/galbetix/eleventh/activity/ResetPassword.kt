/*
 * Lets the user change their password by entering the current one and a new one, backed by the
 * same LoginOrRegisterVM as the other login screens. The view model is created and bound before
 * the listeners and observers that use it. The reset button validates the input and then asks the
 * view model to reset. Its LiveData outputs become a toast, errors on the three password fields,
 * or closing the screen.
 */
package com.galbetix.eleventh.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galbetix.eleventh.R
import com.galbetix.eleventh.databinding.ActivityResetPasswordBinding
import com.galbetix.eleventh.language.BaseActivity
import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM
import com.galbetix.twelfth.modules.login_register.viewmodel.LoginOrRegisterVMFactory
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPassword : BaseActivity() {
    lateinit var resetPasswordBinding: ActivityResetPasswordBinding
    lateinit var loginOrRegisterVM: LoginOrRegisterVM
    // The view model signals that this screen should close by posting 0 to liveRedirectionPage.
    // The setter is private, so only this class can change the value.
    var CLOSE_ACTIVITY = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetPasswordBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_reset_password)
        resetPasswordBinding.setLifecycleOwner(this)
        initViews()
        setListeners()
        setObservers()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase!!))
    }

    fun initViews() {
        val loginOrRegisterVMFactory = LoginOrRegisterVMFactory(this)
        loginOrRegisterVM =
            ViewModelProvider(this, loginOrRegisterVMFactory).get(LoginOrRegisterVM::class.java)
        resetPasswordBinding.loginRegisterVM = loginOrRegisterVM
    }

    fun setListeners() {
        button_resetpassword.setOnClickListener {
            Log.e("ResetPassword", "reset")
            // The && stops at the first failed check. Errors for the new password fields appear
            // only after the existing password passes validation.
            if (loginOrRegisterVM.validateExistingPassword()&&loginOrRegisterVM.validatePassword()){
                loginOrRegisterVM.resetPassword()
            }

        }

        img_back.setOnClickListener {
            finish()
        }
    }

    fun setObservers() {
        loginOrRegisterVM.liveErrorMessage.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            }
        })

        loginOrRegisterVM.liveExistingPasswordError.observe(this, Observer {
            if (!it.isNullOrBlank()) {
                edit_existing_password.setError(it)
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
        // Only the close code is handled here. Any other redirection value is ignored and the
        // screen stays open.
        loginOrRegisterVM.liveRedirectionPage.observe(this, Observer {
            if (it != null&&it==CLOSE_ACTIVITY) {
               finish()
            }
        })
    }
}
