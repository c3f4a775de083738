/*
 * Holds the reset-password screen's button, three password fields and back image, plus the
 * LoginOrRegisterVM they bind to. The views are fixed in the constructor. The model is kept in
 * mLoginRegisterVM, returned by getLoginRegisterVM and set only by subclasses through the abstract
 * setter.
 */
package com.galbetix.eleventh.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM;

public abstract class ActivityResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonResetpassword;

  @NonNull
  public final EditText editConfirmPassword;

  @NonNull
  public final EditText editExistingPassword;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final ImageView imgBack;

  @Bindable
  protected LoginOrRegisterVM mLoginRegisterVM;

  protected ActivityResetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonResetpassword, EditText editConfirmPassword, EditText editExistingPassword, EditText editPassword, ImageView imgBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonResetpassword = buttonResetpassword;
    this.editConfirmPassword = editConfirmPassword;
    this.editExistingPassword = editExistingPassword;
    this.editPassword = editPassword;
    this.imgBack = imgBack;
  }

  /**
   * Implementations store the model, which may be null, and schedule the three fields to be
   * refilled from it.
   */
  public abstract void setLoginRegisterVM(@Nullable LoginOrRegisterVM loginRegisterVM);

  @Nullable
  public LoginOrRegisterVM getLoginRegisterVM() {
    return mLoginRegisterVM;
  }
}
