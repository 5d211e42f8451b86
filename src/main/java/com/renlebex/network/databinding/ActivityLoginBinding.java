/*
 * Connects the login layout to typed references for its username and password fields, login and
 * register buttons, forgotten-password text, toolbar and two containers. inflate builds the tree
 * from R.layout.activity_login and passes it to bind. bind finds each required child by ID in a
 * fixed order and throws a NullPointerException that names the first one it cannot find. The root
 * view is stored twice, as rootView and as loginLayoutRoot, so the layout's root must be a
 * RelativeLayout.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView forgetPassword;

  /**
   * This is the root itself, taken by a cast in bind and not by an ID lookup.
   */
  @NonNull
  public final RelativeLayout loginLayoutRoot;

  @NonNull
  public final LinearLayout loginRegisterBut;

  @NonNull
  public final Toolbar loginToolbar;

  @NonNull
  public final EditText tieLoginPassword;

  @NonNull
  public final EditText tieLoginUsername;

  @NonNull
  public final LinearLayout userEdit;

  @NonNull
  public final Button userLgLayoutLoginButton;

  @NonNull
  public final Button userReLayoutRegisterButton;

  /**
   * Private, so instances only come from bind, which guarantees that every field is non-null.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView forgetPassword,
      @NonNull RelativeLayout loginLayoutRoot, @NonNull LinearLayout loginRegisterBut,
      @NonNull Toolbar loginToolbar, @NonNull EditText tieLoginPassword,
      @NonNull EditText tieLoginUsername, @NonNull LinearLayout userEdit,
      @NonNull Button userLgLayoutLoginButton, @NonNull Button userReLayoutRegisterButton) {
    this.rootView = rootView;
    this.forgetPassword = forgetPassword;
    this.loginLayoutRoot = loginLayoutRoot;
    this.loginRegisterBut = loginRegisterBut;
    this.loginToolbar = loginToolbar;
    this.tieLoginPassword = tieLoginPassword;
    this.tieLoginUsername = tieLoginUsername;
    this.userEdit = userEdit;
    this.userLgLayoutLoginButton = userLgLayoutLoginButton;
    this.userReLayoutRegisterButton = userReLayoutRegisterButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // This form leaves the tree detached; callers add getRoot() to a window or parent themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the returned view is its own root; the parent,
    // when given, only supplies layout params here. It is added afterwards if attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Before each lookup its ID goes into id, and a null result breaks out of the block with id
    // still naming that view. For example, if tie_login_password is absent, the exception names it
    // and the username lookup never runs.
    missingId: {
      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view exception.
      RelativeLayout loginLayoutRoot = (RelativeLayout) rootView;

      id = R.id.login_register_but;
      LinearLayout loginRegisterBut = ViewBindings.findChildViewById(rootView, id);
      if (loginRegisterBut == null) {
        break missingId;
      }

      id = R.id.login_toolbar;
      Toolbar loginToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginToolbar == null) {
        break missingId;
      }

      id = R.id.tie_login_password;
      EditText tieLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (tieLoginPassword == null) {
        break missingId;
      }

      id = R.id.tie_login_username;
      EditText tieLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (tieLoginUsername == null) {
        break missingId;
      }

      id = R.id.user_edit;
      LinearLayout userEdit = ViewBindings.findChildViewById(rootView, id);
      if (userEdit == null) {
        break missingId;
      }

      id = R.id.user_lg_layout_login_button;
      Button userLgLayoutLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (userLgLayoutLoginButton == null) {
        break missingId;
      }

      id = R.id.user_re_layout_register_button;
      Button userReLayoutRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (userReLayoutRegisterButton == null) {
        break missingId;
      }

      // The argument order must match the private constructor exactly, because several parameters
      // share a type (two EditTexts, two Buttons, two LinearLayouts) and a swap would still
      // compile.
      return new ActivityLoginBinding((RelativeLayout) rootView, forgetPassword, loginLayoutRoot,
          loginRegisterBut, loginToolbar, tieLoginPassword, tieLoginUsername, userEdit,
          userLgLayoutLoginButton, userReLayoutRegisterButton);
    }
    // Only reached after a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
