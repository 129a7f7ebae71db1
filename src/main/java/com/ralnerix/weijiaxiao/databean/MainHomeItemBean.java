/*
 * Immutable home menu item made of an int id and a display name; unlike the other beans, it does
 * not extend BaseBean.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 主页功能项
 */
public class MainHomeItemBean {
    private int itemId;
    private String itemName;

    public MainHomeItemBean(int itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
