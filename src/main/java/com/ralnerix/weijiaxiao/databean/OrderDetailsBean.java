/*
 * Details of one package offer: status, thumbnail, price, name, unit name, description,
 * slash-separated content, and a list of gift items that each have a thumbnail and a name.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 订单（套餐）详情
 */
public class OrderDetailsBean extends BaseBean {
    private int state;
    // "a/b/c"
    private String content;
    private String thumb;
    // 单位：分
    private int price;
    private String name;
    private String unitname;
    private String desc;
    private List<SubBean> sub;

    public int getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Example: a price of 1999 means 19.99, so displaying it needs a division by 100.
     */
    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getDesc() {
        return desc;
    }

    public List<SubBean> getSub() {
        return sub;
    }

    // 赠品
    public static class SubBean {
        private String thumb;
        private String name;

        public String getThumb() {
            return thumb;
        }

        public String getName() {
            return name;
        }
    }
}
