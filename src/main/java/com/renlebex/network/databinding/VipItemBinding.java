/*
 * Binds the vip_item layout, whose LinearLayout root holds an inner background LinearLayout and
 * four text views for type, description, price and original price. inflate creates the tree, and
 * bind looks up all five children by ID in a fixed order. The private constructor is reached only
 * when none is missing, so every public field is non-null once an instance exists.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

@SuppressWarnings("unused")
public final class VipItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvServiceOriginalPrice;

    @NonNull
    public final LinearLayout vipItemLayoutBg;

    @NonNull
    public final TextView vipPrice;

    @NonNull
    public final TextView vipType;

    @NonNull
    public final TextView vipTypeDesc;

    private VipItemBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView tvServiceOriginalPrice,
        @NonNull LinearLayout vipItemLayoutBg,
        @NonNull TextView vipPrice,
        @NonNull TextView vipType,
        @NonNull TextView vipTypeDesc
    ) {
        this.rootView = rootView;
        this.tvServiceOriginalPrice = tvServiceOriginalPrice;
        this.vipItemLayoutBg = vipItemLayoutBg;
        this.vipPrice = vipPrice;
        this.vipType = vipType;
        this.vipTypeDesc = vipTypeDesc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are not converted into LayoutParams, so
        // the list or container that adds the view later decides its size.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent with false attaches nothing yet; it only lets the inflater build
        // LayoutParams suited to that parent.
        View root = inflater.inflate(R.layout.vip_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipItemBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in field order, and a break skips the constructor. Because id is
        // reassigned just before each lookup, the error names exactly the view that failed; for
        // example, it names vip_price when the first two were found.
        missingId: {
            id = R.id.tv_service_original_price;
            TextView tvServiceOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceOriginalPrice == null) {
                break missingId;
            }

            id = R.id.vip_item_layout_bg;
            LinearLayout vipItemLayoutBg = ViewBindings.findChildViewById(rootView, id);
            if (vipItemLayoutBg == null) {
                break missingId;
            }

            id = R.id.vip_price;
            TextView vipPrice = ViewBindings.findChildViewById(rootView, id);
            if (vipPrice == null) {
                break missingId;
            }

            id = R.id.vip_type;
            TextView vipType = ViewBindings.findChildViewById(rootView, id);
            if (vipType == null) {
                break missingId;
            }

            id = R.id.vip_type_desc;
            TextView vipTypeDesc = ViewBindings.findChildViewById(rootView, id);
            if (vipTypeDesc == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so bind accepts only the root of this layout or
            // another LinearLayout with the same child IDs.
            return new VipItemBinding((LinearLayout) rootView, tvServiceOriginalPrice,
                    vipItemLayoutBg, vipPrice, vipType, vipTypeDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
