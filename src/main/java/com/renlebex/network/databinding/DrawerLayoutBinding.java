/*
 * Binds the drawer_layout layout: a FrameLayout root holding a status TextView, a Toolbar and a
 * RecyclerView. Both inflate variants inflate without attaching, add the view to parent when
 * asked, and return the result of bind on the new root. bind checks the three ids in field order
 * and builds the binding only when each is present. Otherwise it throws a NullPointerException
 * with the resource name of the first one missing.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

public final class DrawerLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three bound views all sit beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView drawerServeStateTv;

  @NonNull
  public final Toolbar drawerToolbar;

  @NonNull
  public final RecyclerView recyclerviewUrl;

  private DrawerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView drawerServeStateTv, @NonNull Toolbar drawerToolbar,
      @NonNull RecyclerView recyclerviewUrl) {
    this.rootView = rootView;
    this.drawerServeStateTv = drawerServeStateTv;
    this.drawerToolbar = drawerToolbar;
    this.recyclerviewUrl = recyclerviewUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root itself, which bind needs, while parent still
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.drawer_layout, parent, false);
    // Requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the error below.
    int id;
    // Order matters only for the error: drawer_serve_state_tv, then drawer_toolbar, then
    // recyclerview_url; a layout lacking both the toolbar and the list reports drawer_toolbar.
    missingId: {
      id = R.id.drawer_serve_state_tv;
      TextView drawerServeStateTv = ViewBindings.findChildViewById(rootView, id);
      if (drawerServeStateTv == null) {
        break missingId;
      }

      id = R.id.drawer_toolbar;
      Toolbar drawerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (drawerToolbar == null) {
        break missingId;
      }

      id = R.id.recyclerview_url;
      RecyclerView recyclerviewUrl = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewUrl == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new DrawerLayoutBinding((FrameLayout) rootView, drawerServeStateTv, drawerToolbar,
          recyclerviewUrl);
    }
    // id still holds the lookup that failed, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
