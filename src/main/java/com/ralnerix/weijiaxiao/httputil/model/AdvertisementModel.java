/*
 * Holds an ad's image address and click-through address, exposed through two getters with no
 * setters.
 */
package com.ralnerix.weijiaxiao.httputil.model;

/**
 * 广告：图片地址和点击跳转地址
 */
public class AdvertisementModel {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
