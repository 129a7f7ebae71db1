/*
 * Immutable name/value pair; WebService writes the name as the element tag and
 * String.valueOf(value) as its text.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//WebService调用的参数：名称与值，按加入顺序发送
public class WebServiceProperty {
	private String name;
	private Object value;

	public WebServiceProperty(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
