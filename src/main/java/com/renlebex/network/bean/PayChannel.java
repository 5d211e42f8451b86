/*
 * Immutable pair of a channel's display name and the resource id of its icon.
 */
package com.renlebex.network.bean;

/**
 * One payment channel row for PayChannelAdapter.
 */
public class PayChannel {
    private String name;
    private int iconResource;

    public PayChannel(String name, int iconResource) {
        this.name = name;
        this.iconResource = iconResource;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }
}
