/*
 * Gives typed access to the views of the activity_share layout: three text views, three buttons, a
 * swipe-to-refresh container, a list container and a toolbar. Both inflate overloads build the
 * tree from the layout resource and finish in bind, which can also be called on a tree the caller
 * already has. bind checks nine child IDs in a fixed order and throws on the first absent one, so
 * a constructed instance never holds a null view.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prizeData;

  @NonNull
  public final TextView prizePeople;

  @NonNull
  public final TextView prizeText;

  @NonNull
  public final SwipeRefreshLayout rRefresh;

  @NonNull
  public final Button recommendBtn;

  @NonNull
  public final LinearLayout recommendListData;

  @NonNull
  public final Button shareQr;

  /**
   * Not a separate child: bind sets it to the root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout shareRootView;

  @NonNull
  public final Toolbar shareToolbar;

  @NonNull
  public final Button shareUrl;

  private ActivityShareBinding(@NonNull LinearLayout rootView, @NonNull TextView prizeData,
      @NonNull TextView prizePeople, @NonNull TextView prizeText,
      @NonNull SwipeRefreshLayout rRefresh, @NonNull Button recommendBtn,
      @NonNull LinearLayout recommendListData, @NonNull Button shareQr,
      @NonNull LinearLayout shareRootView, @NonNull Toolbar shareToolbar, @NonNull Button shareUrl) {
    this.rootView = rootView;
    this.prizeData = prizeData;
    this.prizePeople = prizePeople;
    this.prizeText = prizeText;
    this.rRefresh = rRefresh;
    this.recommendBtn = recommendBtn;
    this.recommendListData = recommendListData;
    this.shareQr = shareQr;
    this.shareRootView = shareRootView;
    this.shareToolbar = shareToolbar;
    this.shareUrl = shareUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; layout parameters declared on the root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout parameters for that
    // parent while leaving insertion to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any missing view breaks out with id still holding the ID being looked up,
    // which the code after the block reports.
    missingId: {
      id = R.id.prize_data;
      TextView prizeData = ViewBindings.findChildViewById(rootView, id);
      if (prizeData == null) {
        break missingId;
      }

      id = R.id.prize_people;
      TextView prizePeople = ViewBindings.findChildViewById(rootView, id);
      if (prizePeople == null) {
        break missingId;
      }

      id = R.id.prize_text;
      TextView prizeText = ViewBindings.findChildViewById(rootView, id);
      if (prizeText == null) {
        break missingId;
      }

      id = R.id.r_refresh;
      SwipeRefreshLayout rRefresh = ViewBindings.findChildViewById(rootView, id);
      if (rRefresh == null) {
        break missingId;
      }

      id = R.id.recommend_btn;
      Button recommendBtn = ViewBindings.findChildViewById(rootView, id);
      if (recommendBtn == null) {
        break missingId;
      }

      id = R.id.recommend_list_data;
      LinearLayout recommendListData = ViewBindings.findChildViewById(rootView, id);
      if (recommendListData == null) {
        break missingId;
      }

      id = R.id.share_qr;
      Button shareQr = ViewBindings.findChildViewById(rootView, id);
      if (shareQr == null) {
        break missingId;
      }

      // The root doubles as this field; a root of any type other than LinearLayout makes this cast
      // throw.
      LinearLayout shareRootView = (LinearLayout) rootView;

      id = R.id.share_toolbar;
      Toolbar shareToolbar = ViewBindings.findChildViewById(rootView, id);
      if (shareToolbar == null) {
        break missingId;
      }

      id = R.id.share_url;
      Button shareUrl = ViewBindings.findChildViewById(rootView, id);
      if (shareUrl == null) {
        break missingId;
      }

      return new ActivityShareBinding((LinearLayout) rootView, prizeData, prizePeople, prizeText,
          rRefresh, recommendBtn, recommendListData, shareQr, shareRootView, shareToolbar,
          shareUrl);
    }
    // Example: if share_qr is not in the tree, the first six lookups succeed, the seventh breaks,
    // and the message names share_qr's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
