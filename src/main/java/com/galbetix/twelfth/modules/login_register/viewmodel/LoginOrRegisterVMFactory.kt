/*
 * Supplies a ViewModelProvider with a LoginOrRegisterVM built from the stored Context, cast to
 * whichever ViewModel class was requested.
 */
package com.galbetix.twelfth.modules.login_register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM

class LoginOrRegisterVMFactory(var mContext: Context) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return (LoginOrRegisterVM(mContext) as T)
    }

}
