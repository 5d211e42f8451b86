/*
 * Holds typed references to the views of the activity_vip layout, so callers reach them as fields
 * instead of looking each one up by id. Both inflate methods end in bind, and a caller may also
 * pass an existing root to bind directly. bind looks up five child views by id and reuses the root
 * LinearLayout itself as vipViewRoot. It builds the instance only after that, so every public
 * field is set once and is non-null. The first missing child stops binding with a
 * NullPointerException that names its resource.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityVipBinding implements ViewBinding {
  /**
   * Same object as vipViewRoot, and the view getRoot hands back as the layout's top view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView purchaseEventTv;

  @NonNull
  public final CardView purchaseTopEventLayout;

  @NonNull
  public final RecyclerView recyclerviewVip;

  @NonNull
  public final CardView vipDescCard;

  @NonNull
  public final Toolbar vipToolbar;

  /**
   * Not looked up by id: bind fills it with the root cast to LinearLayout, so it is the very
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout vipViewRoot;

  private ActivityVipBinding(@NonNull LinearLayout rootView, @NonNull TextView purchaseEventTv,
      @NonNull CardView purchaseTopEventLayout, @NonNull RecyclerView recyclerviewVip,
      @NonNull CardView vipDescCard, @NonNull Toolbar vipToolbar,
      @NonNull LinearLayout vipViewRoot) {
    this.rootView = rootView;
    this.purchaseEventTv = purchaseEventTv;
    this.purchaseTopEventLayout = purchaseTopEventLayout;
    this.recyclerviewVip = recyclerviewVip;
    this.vipDescCard = vipDescCard;
    this.vipToolbar = vipToolbar;
    this.vipViewRoot = vipViewRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the XML root are not turned into LayoutParams; use
   * the three-argument form when the container is known.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning parent, so bind gets the layout's own root,
    // while parent still supplies LayoutParams; attaching is done by hand next.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the error below.
    int id;
    // Lookups run in field order, so the earliest missing view is the one reported; if both
    // purchase_event_tv and vip_toolbar are absent, the message names purchase_event_tv.
    missingId: {
      id = R.id.purchase_event_tv;
      TextView purchaseEventTv = ViewBindings.findChildViewById(rootView, id);
      if (purchaseEventTv == null) {
        break missingId;
      }

      id = R.id.purchase_top_event_layout;
      CardView purchaseTopEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTopEventLayout == null) {
        break missingId;
      }

      id = R.id.recyclerview_vip;
      RecyclerView recyclerviewVip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewVip == null) {
        break missingId;
      }

      id = R.id.vip_desc_card;
      CardView vipDescCard = ViewBindings.findChildViewById(rootView, id);
      if (vipDescCard == null) {
        break missingId;
      }

      id = R.id.vip_toolbar;
      Toolbar vipToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vipToolbar == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root that is not a LinearLayout fails here with
      // ClassCastException instead of the missing-view error.
      LinearLayout vipViewRoot = (LinearLayout) rootView;

      return new ActivityVipBinding((LinearLayout) rootView, purchaseEventTv,
          purchaseTopEventLayout, recyclerviewVip, vipDescCard, vipToolbar, vipViewRoot);
    }
    // getResourceName gives the package:type/entry form of id, so the message shows the id's name
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
