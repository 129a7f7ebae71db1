/*
 * Sends a user's push notification settings to the UserPush web service operation and reads the
 * reply through ResolveData. The settings cover push on or off, sound, shock, all-day push, Acc,
 * and a start and end time. getUserPushDAL copies every argument into public fields, creates the
 * resolver, then sends those fields and keeps the raw reply in returnstar. returnState and
 * returnUserPushDALModel both read returnstar and the resolver, so getUserPushDAL must be called
 * first on the same instance.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * get the user push
 */
public class UserPushDAL {

	
	private ResolveData resolveData;

	/**
	 * Raw reply of the last UserPush call. It is public, so callers can read it directly.
	 */
	public String returnstar ;
	private UserPushDALModel userPushDALModel;
	
	/**
	 * The fields below hold the inputs of the most recent getUserPushDAL call. They are public and
	 * are overwritten on each call.
	 */
	public  Context Context;
	public  int Type;
	public  int Id;
	public  int LoginType;
	public  int IsPush;
	public  int Sound;
	public  int Shock;
	public  int AllDayPush;
	public  int Acc;
	public  String StarTime;
	public  String EndTime;

	public void getUserPushDAL(Context context ,int type,int id,int loginType,
			int isPush,int sound,int shock,int alldaypush,int acc,String starTime,String endTime) {
	
		Context =context;
		Type =type;
		Id = id;
		LoginType = loginType;
		IsPush = isPush;
		Sound =sound;
		Shock = shock;
		AllDayPush =alldaypush;
		Acc = acc;
		StarTime = starTime;
		EndTime = endTime;

		resolveData = new ResolveData();
				// Sends the values just copied into the fields, so the request always matches the
				// latest arguments.
				returnstar = UserPushDAL(Context,Type,Id,LoginType,IsPush,Sound,Shock,AllDayPush,Acc,StarTime,EndTime);

	}


	/**
	 * Adds ten named parameters in a fixed order, logs them, and returns the value the service
	 * gives back under UserPushResult.
	 */
	private String UserPushDAL(Context context,int type,int id,int loginType,
            int isPush,int sound,int shock,int alldaypush,int acc,String starTime,String endTime)
	{

		WebService ws = new WebService(context, "UserPush");
		List<WebServiceProperty> tempList = new LinkedList<WebServiceProperty>();
		tempList.add(new WebServiceProperty("Type", type));
		tempList.add(new WebServiceProperty("Id", id));
		tempList.add(new WebServiceProperty("LoginType", loginType));
		tempList.add(new WebServiceProperty("IsPush", isPush));
		tempList.add(new WebServiceProperty("Sound", sound));
		tempList.add(new WebServiceProperty("Shock", shock));
		tempList.add(new WebServiceProperty("AllDayPush", alldaypush));
		tempList.add(new WebServiceProperty("Acc", acc));
		tempList.add(new WebServiceProperty("StarTime", starTime));
		tempList.add(new WebServiceProperty("EndTime", endTime));

		ws.SetProperty(tempList);
		Log.i("WebServiceObject", "Type="+type+",Id="+id+",LoginType="+loginType
				+",IsPush="+isPush+",Sound="+sound+",Shock="+shock
				+",AllDayPush="+alldaypush+",Acc="+acc+",StarTime="+starTime
				+",EndTime="+endTime+"");
		String result = ws.Get("UserPushResult");
		Log.i("WebServiceObject", "result=" + result);
		return result;

	}

	/**
	 * 
	 * Returns data state value
	 */
	public int returnState() {
		// A reply equal to "Error" yields 100. Any other reply is parsed by
		// ResolveData.returnState.
		int state;
		if (returnstar.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(returnstar);
		}

		return state;
	}

	/**
	 * Returns the user push model
	 */
	public UserPushDALModel returnUserPushDALModel() {
		// The new instance is replaced straight away by the model that ResolveData builds from the
		// stored reply.
		userPushDALModel = new UserPushDALModel();
		userPushDALModel = resolveData.returnUserPushDALModel(returnstar);
		return userPushDALModel;
	}

}
