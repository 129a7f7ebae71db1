package com.ralnerix.weijiaxiao.databean;

/**
 * 所有数据实体的父类
 */
public class BaseBean {
}
