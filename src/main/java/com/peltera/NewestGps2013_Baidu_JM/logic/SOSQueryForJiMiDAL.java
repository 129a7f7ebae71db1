package com.peltera.NewestGps2013_Baidu_JM.logic;

/**
 * 查询SOS号码（设置界面只创建此对象，不调用其方法）
 */
public class SOSQueryForJiMiDAL {
}
