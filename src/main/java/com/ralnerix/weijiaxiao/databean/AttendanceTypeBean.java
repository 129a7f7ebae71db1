/*
 * Holds a response of an int state plus a list of attendance types, each a type code paired with
 * its display name.
 */
package com.ralnerix.weijiaxiao.databean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤类型列表
 */
public class AttendanceTypeBean extends BaseBean {
    private int state;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Entries are Serializable, so one can be passed where a Serializable is required.
     */
    public static class DataBean implements Serializable {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
