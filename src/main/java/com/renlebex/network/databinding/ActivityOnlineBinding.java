/*
 * Connects the online-page layout to typed references for its toolbar, a Lottie loading animation
 * and a WebView. inflate builds the tree from R.layout.activity_online and passes it to bind. bind
 * checks the three required children and throws a NullPointerException that names the first ID it
 * cannot find. The root is reused as onlineRoot, so the layout's root must be a LinearLayout.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renlebex.network.R;

public final class ActivityOnlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root view itself, taken by casting rather than by an ID search.
   */
  @NonNull
  public final LinearLayout onlineRoot;

  @NonNull
  public final Toolbar onlineToolbar;

  @NonNull
  public final LottieAnimationView serverLoading;

  @NonNull
  public final WebView webview;

  private ActivityOnlineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout onlineRoot,
      @NonNull Toolbar onlineToolbar, @NonNull LottieAnimationView serverLoading,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.onlineRoot = onlineRoot;
    this.onlineToolbar = onlineToolbar;
    this.serverLoading = serverLoading;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that its own root comes back, then added to the parent
    // only if attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.activity_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The root cast happens first, before id is assigned; this is possible because a break can
    // only come after one of the lookups below has set id.
    missingId: {
      LinearLayout onlineRoot = (LinearLayout) rootView;

      id = R.id.online_toolbar;
      Toolbar onlineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (onlineToolbar == null) {
        break missingId;
      }

      id = R.id.server_loading;
      LottieAnimationView serverLoading = ViewBindings.findChildViewById(rootView, id);
      if (serverLoading == null) {
        break missingId;
      }

      id = R.id.webview;
      // The last lookup; if it succeeds, all three children were found and the binding is built.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityOnlineBinding((LinearLayout) rootView, onlineRoot, onlineToolbar,
          serverLoading, webview);
    }
    // The message takes the full resource name of whichever ID was being looked up when the break
    // happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
