/*
 * Holds the password screen's confirm button, divider, two password fields and two text views,
 * plus the LoginOrRegisterVM they bind to. The views are fixed in the constructor. The model lives
 * in mLoginRegisterVM, is returned by getLoginRegisterVM and is set only by subclasses through the
 * abstract setter.
 */
package com.galbetix.eleventh.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM;

public abstract class PasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final View dividerConfirmPassword;

  @NonNull
  public final EditText editConfirmPassword;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextView txtSetPassword;

  @Bindable
  protected LoginOrRegisterVM mLoginRegisterVM;

  protected PasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonConfirm, View dividerConfirmPassword, EditText editConfirmPassword, EditText editPassword, TextView txtForgotPassword, TextView txtSetPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonConfirm = buttonConfirm;
    this.dividerConfirmPassword = dividerConfirmPassword;
    this.editConfirmPassword = editConfirmPassword;
    this.editPassword = editPassword;
    this.txtForgotPassword = txtForgotPassword;
    this.txtSetPassword = txtSetPassword;
  }

  /**
   * Implementations store the model, which may be null, and schedule the two password fields to be
   * refilled from it.
   */
  public abstract void setLoginRegisterVM(@Nullable LoginOrRegisterVM loginRegisterVM);

  @Nullable
  public LoginOrRegisterVM getLoginRegisterVM() {
    return mLoginRegisterVM;
  }
}
