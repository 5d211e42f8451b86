/*
 * Binds the pay_channel_list_layout tree, whose RelativeLayout root holds a RecyclerView and a
 * ScrollView that are found by id. The layout2 field is not a separate child: bind passes the root
 * itself for it, so layout2 and getRoot return the same object. A missing child id makes bind
 * throw instead of returning a binding.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class PayChannelListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled with the root view by bind, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout layout2;

  @NonNull
  public final RecyclerView recyclerPayChannelList;

  @NonNull
  public final ScrollView scrollView;

  private PayChannelListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout2, @NonNull RecyclerView recyclerPayChannelList,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.layout2 = layout2;
    this.recyclerPayChannelList = recyclerPayChannelList;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayChannelListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayChannelListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root rather than parent;
    // addView below attaches it only when requested.
    View root = inflater.inflate(R.layout.pay_channel_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayChannelListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root of the wrong type throws ClassCastException before the
      // children are searched; this cast value becomes layout2.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.recycler_pay_channel_list;
      RecyclerView recyclerPayChannelList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPayChannelList == null) {
        break missingId;
      }

      // Checked after the RecyclerView, so when both views are missing the message names
      // recycler_pay_channel_list.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root field and layout2 both receive rootView, once through this cast and once through
      // rootLayout.
      return new PayChannelListLayoutBinding((RelativeLayout) rootView, rootLayout,
          recyclerPayChannelList, scrollView);
    }
    // Converts the id of the lookup that broke out into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
