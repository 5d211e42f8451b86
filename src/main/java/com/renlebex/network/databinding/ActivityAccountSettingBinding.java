/*
 * Connects the account-settings layout to typed references for its toolbar, three buttons and
 * their container. inflate builds the view tree from R.layout.activity_account_setting and passes
 * it to bind. bind looks up each required child by ID and throws a NullPointerException that names
 * the first ID it cannot find. The root view also serves as accountSettingRoot, so the layout's
 * root must be a RelativeLayout.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityAccountSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar accountManageToolbar;

  /**
   * This is the same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout accountSettingRoot;

  @NonNull
  public final Button deleteAccount;

  @NonNull
  public final Button outLogin;

  @NonNull
  public final LinearLayout settingBtnView;

  @NonNull
  public final Button updatePassword;

  private ActivityAccountSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar accountManageToolbar, @NonNull RelativeLayout accountSettingRoot,
      @NonNull Button deleteAccount, @NonNull Button outLogin,
      @NonNull LinearLayout settingBtnView, @NonNull Button updatePassword) {
    this.rootView = rootView;
    this.accountManageToolbar = accountManageToolbar;
    this.accountSettingRoot = accountSettingRoot;
    this.deleteAccount = deleteAccount;
    this.outLogin = outLogin;
    this.settingBtnView = settingBtnView;
    this.updatePassword = updatePassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree that the caller attaches itself, for example with
    // setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false so that the new root is returned and not the
    // parent, while the parent still supplies layout params. When attachToParent is true, parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_account_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being looked up, so after a break the message names the view that was
    // missing. The lookups run in a fixed order, so if delete_account and out_login are both
    // absent, only delete_account is reported.
    missingId: {
      id = R.id.account_manage_toolbar;
      Toolbar accountManageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (accountManageToolbar == null) {
        break missingId;
      }

      // The root needs no lookup; if the root is not a RelativeLayout, this cast throws
      // ClassCastException before any later child is checked.
      RelativeLayout accountSettingRoot = (RelativeLayout) rootView;

      id = R.id.delete_account;
      Button deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.out_login;
      Button outLogin = ViewBindings.findChildViewById(rootView, id);
      if (outLogin == null) {
        break missingId;
      }

      id = R.id.setting_btn_view;
      LinearLayout settingBtnView = ViewBindings.findChildViewById(rootView, id);
      if (settingBtnView == null) {
        break missingId;
      }

      id = R.id.update_password;
      Button updatePassword = ViewBindings.findChildViewById(rootView, id);
      if (updatePassword == null) {
        break missingId;
      }

      return new ActivityAccountSettingBinding((RelativeLayout) rootView, accountManageToolbar,
          accountSettingRoot, deleteAccount, outLogin, settingBtnView, updatePassword);
    }
    // getResourceName returns the full "package:type/entry" name, which makes the message point to
    // the exact layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
