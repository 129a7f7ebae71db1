/*
 * Wraps a list of id-name pairs; both the list and each IdName are fixed at construction, and the
 * list is kept by reference rather than copied.
 */
package com.ralnerix.weijiaxiao.databean;

import java.util.List;

/**
 * 通用的 id、名称列表
 */
public class IdNameBean extends BaseBean {
    private List<IdName> list;

    public IdNameBean(List<IdName> list) {
        this.list = list;
    }

    public List<IdName> getList() {
        return list;
    }

    public static class IdName {
        private String id;
        private String name;

        public IdName(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
