/*
 * Public image and link fields for one featured banner entry, with no accessors.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 热门精选
 */
public class HomeHotBanner extends BaseBean {
    public String images;
    public String url;
}
