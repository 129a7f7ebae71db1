/*
 * Public-field holder pairing a group id with its name.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//用户分组
public class UserGroupModel {
	public int id;
	public String name;
}
