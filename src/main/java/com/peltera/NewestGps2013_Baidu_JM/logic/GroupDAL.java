/*
 * Fetches a user's groups from the remote "GetGroupByUserID" function and passes the reply to
 * ResolveData for parsing. getGroupData must run first. It creates the ResolveData and stores the
 * raw reply that returnState and returnGroupList both parse.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {
	private Context contextCon;
	private int UserIdInt;
	private String resultStr;
	private int state;
	private ArrayList<UserGroupModel> groupList;
	private ResolveData resolveData;
	
	public void getGroupData(Context contextCon,int UserIdInt){
		this.UserIdInt=UserIdInt;
		this.contextCon=contextCon;
		resolveData=new ResolveData();
		resultStr=getGroup(this.contextCon, this.UserIdInt);
		
	}
	private String getGroup(Context mContext,int UserIdInt){
		String Function_Name="GetGroupByUserID";
		WebService wbs=new WebService(mContext,Function_Name);
		List<WebServiceProperty> attribute=new LinkedList<WebServiceProperty>();
		attribute.add(new WebServiceProperty("UserID",UserIdInt));
		wbs.SetProperty(attribute);
		String result=wbs.Get("GetGroupByUserIDResult");
		return result;
	}
	/**
	 * A reply of exactly "Error" gives 100 without parsing; any other reply gives the status
	 * ResolveData reads from it.
	 */
	public int returnState(){
		if(resultStr.equals("Error")){
			state=100;
			return state;
		}else{
			state=resolveData.returnState(resultStr);
			return state;
		}
	}
	/**
	 * Parses the stored reply again on each call and does not check the state first.
	 */
	public ArrayList<UserGroupModel> returnGroupList(){
		groupList=resolveData.returnGroupList(resultStr);
		return groupList;
	}
}
