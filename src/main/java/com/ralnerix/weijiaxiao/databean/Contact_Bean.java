/*
 * Immutable class id and class name, fixed at construction and read through getters.
 */
package com.ralnerix.weijiaxiao.databean;

/**
 * 班级（id，名称）
 */
public class Contact_Bean extends BaseBean {
    private String id;
    private String name;

    public Contact_Bean(String id, String name) {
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
