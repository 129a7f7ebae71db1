/*
 * Public-field holder: an int user ID plus three text fields.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//平台账号登录的用户信息
public class UserInfoModel {
	public int userID;
	public String userName, loginName, timeZone;
}
