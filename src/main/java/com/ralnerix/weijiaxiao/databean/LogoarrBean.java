/*
 * One carousel entry: an image address and a link address, read through getters.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 首页轮播图
 */
public class LogoarrBean extends BaseBean {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
