/*
 * Public-field holder of four text contact fields, with no logic.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

//服务商信息
public class GetParentUserModel {
	public String UserName, FirstName, CellPhone, Address;
}
