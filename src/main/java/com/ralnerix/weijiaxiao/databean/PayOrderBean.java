/*
 * Mutable holder for an order being paid: content text, name, an int pay type, an image URL and
 * the price.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 支付中的订单（本地）
 */
public class PayOrderBean extends BaseBean {
    private String content;
    private String name;
    private int payType;
    private String imageUrl;
    /**
     * The price is a String here, unlike the int cent amounts in OrderDetailsBean and ShopData, so
     * any conversion between the two happens outside this class.
     */
    private String price;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
