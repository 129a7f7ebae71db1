/*
 * Wraps a list of bound parent accounts, each with a mobile number and a name, exposed through
 * getters only.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 已绑定的家长账号
 */
public class BindData extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String name;

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }
}
