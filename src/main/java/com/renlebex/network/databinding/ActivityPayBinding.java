/*
 * Binds the views of the activity_pay layout to typed fields so callers can reach them without
 * repeated lookups. An instance comes either from inflate, which builds the view tree from the
 * layout resource and then hands it to bind, or from passing an existing tree straight to bind.
 * bind finds each required child by ID and wraps the two included sub-layouts in their own binding
 * objects. It throws as soon as one ID has no matching view, so a returned object always has every
 * field filled.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnConfirmPay;

  /**
   * Binding for an included sub-layout, built by its own bind call; the included views are reached
   * through this object.
   */
  @NonNull
  public final PayChannelListLayoutBinding includeCenter;

  @NonNull
  public final PayChannelOrderInfoLayoutBinding includeTop;

  @NonNull
  public final LinearLayout linearOnlineCustomService;

  @NonNull
  public final LinearLayout payLayoutRoot;

  @NonNull
  public final ProgressBar payProgressBar;

  @NonNull
  public final Toolbar payToolbar;

  @NonNull
  public final TextView tvPayTipCsConnect;

  private ActivityPayBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnConfirmPay,
      @NonNull PayChannelListLayoutBinding includeCenter,
      @NonNull PayChannelOrderInfoLayoutBinding includeTop,
      @NonNull LinearLayout linearOnlineCustomService, @NonNull LinearLayout payLayoutRoot,
      @NonNull ProgressBar payProgressBar, @NonNull Toolbar payToolbar,
      @NonNull TextView tvPayTipCsConnect) {
    this.rootView = rootView;
    this.btnConfirmPay = btnConfirmPay;
    this.includeCenter = includeCenter;
    this.includeTop = includeTop;
    this.linearOnlineCustomService = linearOnlineCustomService;
    this.payLayoutRoot = payLayoutRoot;
    this.payProgressBar = payProgressBar;
    this.payToolbar = payToolbar;
    this.tvPayTipCsConnect = tvPayTipCsConnect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated tree gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; parent only lets it compute the root's layout
    // parameters. When attachToParent is true the view is added afterwards, and a null parent then
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so when a break leaves this block id still names
    // the view that was not found.
    missingId: {
      id = R.id.btn_confirm_pay;
      LinearLayout btnConfirmPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPay == null) {
        break missingId;
      }

      id = R.id.include_center;
      View includeCenter = ViewBindings.findChildViewById(rootView, id);
      if (includeCenter == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children and may throw before the
      // remaining IDs here are looked up.
      PayChannelListLayoutBinding binding_includeCenter = PayChannelListLayoutBinding.bind(includeCenter);

      id = R.id.include_top;
      View includeTop = ViewBindings.findChildViewById(rootView, id);
      if (includeTop == null) {
        break missingId;
      }
      PayChannelOrderInfoLayoutBinding binding_includeTop = PayChannelOrderInfoLayoutBinding.bind(includeTop);

      id = R.id.linear_online_custom_service;
      LinearLayout linearOnlineCustomService = ViewBindings.findChildViewById(rootView, id);
      if (linearOnlineCustomService == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up; the cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      LinearLayout payLayoutRoot = (LinearLayout) rootView;

      id = R.id.pay_progressBar;
      ProgressBar payProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (payProgressBar == null) {
        break missingId;
      }

      id = R.id.pay_toolbar;
      Toolbar payToolbar = ViewBindings.findChildViewById(rootView, id);
      if (payToolbar == null) {
        break missingId;
      }

      id = R.id.tv_pay_tip_cs_connect;
      TextView tvPayTipCsConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTipCsConnect == null) {
        break missingId;
      }

      return new ActivityPayBinding((LinearLayout) rootView, btnConfirmPay, binding_includeCenter,
          binding_includeTop, linearOnlineCustomService, payLayoutRoot, payProgressBar, payToolbar,
          tvPayTipCsConnect);
    }
    // Reached only through a break. Example: if tv_pay_tip_cs_connect is absent, id still holds
    // that ID and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
