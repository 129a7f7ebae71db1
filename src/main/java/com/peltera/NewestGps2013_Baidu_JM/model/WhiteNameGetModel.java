/*
 * Public-field holder of fifteen name/number pairs, each slot a separate field rather than an
 * array.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//白名单
public class WhiteNameGetModel {
	public String name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12, name13, name14, name15;
	public String number1, number2, number3, number4, number5, number6, number7, number8, number9, number10, number11, number12, number13, number14, number15;
}
