/*
 * Binds the views of the pay_type_item layout to typed fields. inflate builds the view tree, bind
 * looks up the radio button, image and text by ID under the root, and the private constructor
 * stores them only after every lookup succeeded. Callers get a FrameLayout root plus direct
 * handles, so they need no findViewById calls afterwards.
 */
package com.renlebex.network.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlebex.network.R;

@SuppressWarnings("unused")
public final class PayTypeItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RadioButton cbChannelOption;

    @NonNull
    public final ImageView payImg;

    @NonNull
    public final TextView payTv;

    private PayTypeItemBinding(
        @NonNull FrameLayout rootView,
        @NonNull RadioButton cbChannelOption,
        @NonNull ImageView payImg,
        @NonNull TextView payTv
    ) {
        this.rootView = rootView;
        this.cbChannelOption = cbChannelOption;
        this.payImg = payImg;
        this.payTv = payTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PayTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater cannot turn the layout root's layout_ attributes into
        // LayoutParams, so whichever container adds the view later supplies its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayTypeItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is passed only to build matching LayoutParams; attaching is done separately
        // below, so the view is added only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.pay_type_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PayTypeItemBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves the block with id still holding the ID that failed, so the exception
        // names the first missing view in lookup order.
        missingId: {
            id = R.id.cb_channel_option;
            RadioButton cbChannelOption = ViewBindings.findChildViewById(rootView, id);
            if (cbChannelOption == null) {
                break missingId;
            }

            id = R.id.pay_img;
            ImageView payImg = ViewBindings.findChildViewById(rootView, id);
            if (payImg == null) {
                break missingId;
            }

            id = R.id.pay_tv;
            TextView payTv = ViewBindings.findChildViewById(rootView, id);
            if (payTv == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new PayTypeItemBinding((FrameLayout) rootView, cbChannelOption, payImg, payTv);
        }
        // getResourceName turns the numeric ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
