/*
 * Holds one membership plan's display and payment data. The constructor sets every value once and
 * no setters exist, so VipAdapter only reads it through the getters. Prices are strings, shown as
 * given and compared as text.
 */
package com.renlebex.network.bean;

public class VipItem {
    private int index;
    private String vipType;
    private String vipTypeDesc;
    private String vipPrice;

    /**
     * Shown as the main price while the new-user event is active; when it equals vipPrice, the
     * adapter hides the struck-through original.
     */
    private String serviceDiscountPrice;
    private String uPrice;


    /**
     * VipAdapter applies this drawable resource to the row with setBackgroundResource.
     */
    private int itemBgRes; // 背景资源ID

    public VipItem(int index, String vipType, String vipTypeDesc, String vipPrice, String serviceDiscountPrice, String uPrice, int itemBgRes) {
        this.index = index;
        this.vipType = vipType;
        this.vipTypeDesc = vipTypeDesc;
        this.vipPrice = vipPrice;
        this.serviceDiscountPrice = serviceDiscountPrice;
        this.uPrice = uPrice;
        this.itemBgRes = itemBgRes; // 设置背景资源ID
    }

    public int getIndex() {
        return index;
    }

    public String getVipType() {
        return vipType;
    }

    public String getVipTypeDesc() {
        return vipTypeDesc;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getuPrice() {
        return uPrice;
    }

    public int getItemBgRes() {
        return itemBgRes;
    }
    public String getServiceDiscountPrice() {
        return serviceDiscountPrice;
    }
}
