/*
 * Exposes the views of the activity_user_center layout as typed fields: account, vip time and
 * version texts, five buttons, an info container, a progress bar and a toolbar, all under a
 * RelativeLayout root. Callers either inflate the layout resource, which then binds the result, or
 * call bind on an existing tree. bind finds eleven children by ID in a fixed order and throws on
 * the first missing one. An instance therefore exists only when all twelve public fields are set.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityUserCenterBinding implements ViewBinding {
  /**
   * Same view as userCenterRoot; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView userCenterAccount;

  @NonNull
  public final Button userCenterAccountManager;

  @NonNull
  public final Button userCenterBuyVip;

  @NonNull
  public final LinearLayout userCenterInfoLayout;

  @NonNull
  public final Button userCenterOfficialWeb;

  @NonNull
  public final RelativeLayout userCenterRoot;

  @NonNull
  public final Button userCenterServer;

  @NonNull
  public final Toolbar userCenterToolbar;

  @NonNull
  public final Button userCenterUploadLog;

  @NonNull
  public final ProgressBar userInfoProgressBar;

  @NonNull
  public final TextView userVipTime;

  @NonNull
  public final TextView version;

  private ActivityUserCenterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView userCenterAccount, @NonNull Button userCenterAccountManager,
      @NonNull Button userCenterBuyVip, @NonNull LinearLayout userCenterInfoLayout,
      @NonNull Button userCenterOfficialWeb, @NonNull RelativeLayout userCenterRoot,
      @NonNull Button userCenterServer, @NonNull Toolbar userCenterToolbar,
      @NonNull Button userCenterUploadLog, @NonNull ProgressBar userInfoProgressBar,
      @NonNull TextView userVipTime, @NonNull TextView version) {
    this.rootView = rootView;
    this.userCenterAccount = userCenterAccount;
    this.userCenterAccountManager = userCenterAccountManager;
    this.userCenterBuyVip = userCenterBuyVip;
    this.userCenterInfoLayout = userCenterInfoLayout;
    this.userCenterOfficialWeb = userCenterOfficialWeb;
    this.userCenterRoot = userCenterRoot;
    this.userCenterServer = userCenterServer;
    this.userCenterToolbar = userCenterToolbar;
    this.userCenterUploadLog = userCenterUploadLog;
    this.userInfoProgressBar = userInfoProgressBar;
    this.userVipTime = userVipTime;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so adding happens only through the explicit addView; a
    // null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_user_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserCenterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; a break keeps the failing ID for the message built after this
    // block.
    missingId: {
      id = R.id.user_center_account;
      TextView userCenterAccount = ViewBindings.findChildViewById(rootView, id);
      if (userCenterAccount == null) {
        break missingId;
      }

      id = R.id.user_center_account_manager;
      Button userCenterAccountManager = ViewBindings.findChildViewById(rootView, id);
      if (userCenterAccountManager == null) {
        break missingId;
      }

      id = R.id.user_center_buy_vip;
      Button userCenterBuyVip = ViewBindings.findChildViewById(rootView, id);
      if (userCenterBuyVip == null) {
        break missingId;
      }

      id = R.id.user_center_info_layout;
      LinearLayout userCenterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userCenterInfoLayout == null) {
        break missingId;
      }

      id = R.id.user_center_official_web;
      Button userCenterOfficialWeb = ViewBindings.findChildViewById(rootView, id);
      if (userCenterOfficialWeb == null) {
        break missingId;
      }

      // Assigned from the root rather than looked up; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout userCenterRoot = (RelativeLayout) rootView;

      id = R.id.user_center_server;
      Button userCenterServer = ViewBindings.findChildViewById(rootView, id);
      if (userCenterServer == null) {
        break missingId;
      }

      id = R.id.user_center_toolbar;
      Toolbar userCenterToolbar = ViewBindings.findChildViewById(rootView, id);
      if (userCenterToolbar == null) {
        break missingId;
      }

      id = R.id.user_center_upload_log;
      Button userCenterUploadLog = ViewBindings.findChildViewById(rootView, id);
      if (userCenterUploadLog == null) {
        break missingId;
      }

      id = R.id.user_info_progressBar;
      ProgressBar userInfoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (userInfoProgressBar == null) {
        break missingId;
      }

      id = R.id.user_vip_time;
      TextView userVipTime = ViewBindings.findChildViewById(rootView, id);
      if (userVipTime == null) {
        break missingId;
      }

      // Last check; the binding is constructed only after it passes.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new ActivityUserCenterBinding((RelativeLayout) rootView, userCenterAccount,
          userCenterAccountManager, userCenterBuyVip, userCenterInfoLayout, userCenterOfficialWeb,
          userCenterRoot, userCenterServer, userCenterToolbar, userCenterUploadLog,
          userInfoProgressBar, userVipTime, version);
    }
    // Example: if user_info_progressBar is missing, eight lookups succeed and the ninth breaks
    // with id holding that ID, so the exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
