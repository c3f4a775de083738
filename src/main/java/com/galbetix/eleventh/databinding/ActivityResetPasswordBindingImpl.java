/*
 * Binds the reset-password layout to a LoginOrRegisterVM in both directions. executeBindings
 * copies the model's confirm, existing and new passwords into the three fields, and text watchers
 * pass what the user types back through the model's setters. mDirtyFlags records what changed
 * since the last run: 0x1 means a new model and 0x2 means a full refresh. Setters and
 * invalidateAll only set flags and request a rebind. The work happens in executeBindings, which
 * reads and clears the flags under the same lock.
 */
package com.galbetix.eleventh.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galbetix.eleventh.BR;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.viewmodel.LoginOrRegisterVM;

public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root layout and the five
    // id'd views take slots 1 to 5, which is why six slots are requested below. The casts in the
    // private constructor depend on these slot numbers.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.button_resetpassword, 1);
    sViewsWithIds.put(R.id.edit_confirm_password, 2);
    sViewsWithIds.put(R.id.edit_existing_password, 3);
    sViewsWithIds.put(R.id.edit_password, 4);
    sViewsWithIds.put(R.id.img_back, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Fires when the confirm field's text changes and passes the text to the model. While no model
   * is set, typed text is dropped.
   */
  private InverseBindingListener editConfirmPasswordandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(editConfirmPassword);
      LoginOrRegisterVM loginRegisterVM = mLoginRegisterVM;
      if (loginRegisterVM != null) {
        loginRegisterVM.setConfirmPassword(callbackArg_0);
      }
    }
  };

  private InverseBindingListener editExistingPasswordandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(editExistingPassword);
      LoginOrRegisterVM loginRegisterVM = mLoginRegisterVM;
      if (loginRegisterVM != null) {
        loginRegisterVM.setExistingPassword(callbackArg_0);
      }
    }
  };

  /**
   * The field named editPassword feeds setNewPassword, and the existing-password field above feeds
   * setExistingPassword.
   */
  private InverseBindingListener editPasswordandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(editPassword);
      LoginOrRegisterVM loginRegisterVM = mLoginRegisterVM;
      if (loginRegisterVM != null) {
        loginRegisterVM.setNewPassword(callbackArg_0);
      }
    }
  };

  private long mDirtyFlags = -1;

  public ActivityResetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityResetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[1], (EditText) bindings[2], (EditText) bindings[3], (EditText) bindings[4], (ImageView) bindings[5]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the full-refresh flag so that the first executeBindings attaches the text watchers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, which replaces a pending 0x1. The text is still refreshed because
      // the 0x3 mask below includes 0x2.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.loginRegisterVM == variableId) {
      setLoginRegisterVM((LoginOrRegisterVM) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setLoginRegisterVM(@Nullable LoginOrRegisterVM loginRegisterVM) {
    this.mLoginRegisterVM = loginRegisterVM;
    synchronized (this) {
      // ORs in 0x1 so that a pending full refresh is kept. After the first run the flags are 0, so
      // setting a model gives 0x1, and the next run copies the three passwords in without
      // re-adding the watchers.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.loginRegisterVM);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LoginOrRegisterVM loginRegisterVM = mLoginRegisterVM;
    String loginRegisterVMConfirmPassword = null;
    String loginRegisterVMExistingPassword = null;
    String loginRegisterVMNewPassword = null;
    // Either flag refreshes the text. With a null model the three values stay null and the fields
    // are cleared.
    if ((dirtyFlags & 0x3L) != 0 && loginRegisterVM != null) {
      loginRegisterVMConfirmPassword = loginRegisterVM.getConfirmPassword();
      loginRegisterVMExistingPassword = loginRegisterVM.getExistingPassword();
      loginRegisterVMNewPassword = loginRegisterVM.getNewPassword();
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(editConfirmPassword, loginRegisterVMConfirmPassword);
      TextViewBindingAdapter.setText(editExistingPassword, loginRegisterVMExistingPassword);
      TextViewBindingAdapter.setText(editPassword, loginRegisterVMNewPassword);
    }
    // Watchers are attached only on a full refresh, such as flags 0x2 after construction, and not
    // again on each model change.
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setTextWatcher(editConfirmPassword, null, null, null, editConfirmPasswordandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(editExistingPassword, null, null, null, editExistingPasswordandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(editPassword, null, null, null, editPasswordandroidTextAttrChanged);
    }
  }
}
