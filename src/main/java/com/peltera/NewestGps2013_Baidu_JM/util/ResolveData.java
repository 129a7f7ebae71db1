/*
 * Turns JSON response strings into ints, strings, model objects and lists of models using
 * org.json, with one public method per response shape. Each method parses its input and reads
 * fixed keys with getInt or getString, which throw when a key is absent or cannot be converted.
 * Each method catches JSONException itself and prints the stack trace, so it returns a value
 * instead of throwing. The reads run in order inside one try block, so a failure stops at the
 * first bad key and the caller gets whatever was filled before it. Many methods work through
 * shared instance fields (the parsed jsonObject, the nested jsonObjectTemp, arrayLength, state and
 * one field per result), so each call overwrites what the previous call left, and a method that
 * fails before creating its result can return the object from an earlier call.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiStealthTimeModel;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WhiteNameGetModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {

	/**
	 * Top-level object of the most recent response, replaced at the start of most methods; the
	 * four returnMessagetype-style methods build a throwaway object instead and leave this alone.
	 */
	private JSONObject jsonObject;
	/**
	 * Reused for two jobs: the nested object parsed from a string value (userInfo, deviceInfo,
	 * carStatus), and the current array element inside the list loops.
	 */
	private JSONObject jsonObjectTemp;
	/**
	 * Holds the model most recently built by returnTracking. Each call creates a new object here,
	 * so a reference a caller kept from an earlier call is not changed by later calls.
	 */
	private TrackingModel trackingMod;
	private WarmListModel warmListMod;
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private WhiteNameGetModel whiteNameGetModel;
	private GetParentUserModel getParentUserModel;
	private UserPushDALModel userPushDALModel;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private DrivingDestinationModel drivingDestinationModel;
	/**
	 * Trip list from the last returnDrivingModel call; when it is attached, the model and this
	 * field point to the same list.
	 */
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private DrivingModel drivingModel;
	/**
	 * This list and the next two are rebuilt by returnAvgFuelModel, returnTotalModel and
	 * returnDistanceModel, and then handed to the model they return, so the model and field share
	 * one list object.
	 */
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	private ArrayList<WarmListModel> warmList;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private DeviceHistoryModel deviceHistory;
	private UserGroupModel userGroup;
	private ArrayList<UserGroupModel> groupList;
	private UserInfoModel userInfo;
	private String userInfoStr;
	private DeviceInfoModel deviceInfo;
	private String deviceInfoStr;
	/**
	 * Last successfully read date string. It is null until a call succeeds.
	 */
	private String lastDeviceUtcDate;
	/**
	 * Length of the array read by the current list method. It is only meaningful within that call.
	 */
	private int arrayLength;
	/**
	 * Shared by returnMessageType, returnUserID and returnState, so it holds whichever of the
	 * three ran last.
	 */
	private int state;
	/**
	 * Keeps the last successfully read login type across calls. It starts at 0.
	 */
	private int loginType;
	/**
	 * Keeps the last successfully read location ID across calls. It starts at 0.
	 */
	private int LastLocID;
	private FaultModel faultModel;
	private ArrayList<FaultModel> faultList;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private MonthStatisModel monthStatisModel;
	private DeviceDetailModel deviceDetail;
	
	/**
	 * Shares the state field with returnUserID and returnState. If the response cannot be parsed
	 * or lacks "Type", this returns -1.
	 */
	public int returnMessageType(String response) {
		state = -1;
		try {
			jsonObject = new JSONObject(response);
			// getInt also accepts a numeric string such as "3" and truncates a double such as 3.7
			// to 3. Any other value throws, which leaves the -1 set above.
			state = jsonObject.getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "messagetype=" + state);
		return state;
	}

    /**
     * Writes the shared state field.
     */
    public int returnUserID(String response) {
            // state is not reset here, unlike in returnMessageType and returnState. When parsing
            // fails or n_builder_id is missing, the method returns whatever state held from the
            // last of those three calls, or 0 on a fresh instance.
            try {
                    jsonObject = new JSONObject(response);
                    state = jsonObject.getInt("n_builder_id");
            } catch (JSONException e) {
                    e.printStackTrace();
            }
            Log.i("state", "studentid=" + state);
            return state;
    }
	// 返回登陆类型
	public int returnLoginType(String response) {
		// loginType is never reset, so a bad response returns the last login type read on this
		// instance rather than a marker value.
		try {
			jsonObject = new JSONObject(response);
			loginType = jsonObject.getInt("loginType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginType;
	}

	// 返回状态
	public int returnState(String response) {
		// On failure this returns -1.
		state = -1;
		try {
			// The same getInt coercion applies, so "state":"1" yields 1, and a value that is not
			// numeric falls back to -1.
			jsonObject = new JSONObject(response);
			state = jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	public int returnMessagetype(String response) {
		// Uses a local variable and a throwaway JSONObject, so unlike returnMessageType this
		// touches neither the shared jsonObject nor state. The -1 marks a missing or unreadable
		// Type.
		int Messagetype = -1;
		try {
			Messagetype = new JSONObject(response).getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Messagetype;
	}

	public int returnVoice(String response) {
		// Same local pattern: -1 is returned when the response does not parse or Voice is absent
		// or not numeric.
		int Voice = -1;
		try {
			Voice = new JSONObject(response).getInt("Voice");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Voice;
	}
	
	public int returnFileID(String response) {
		// Same local pattern as returnVoice, keyed on FileID.
		int FileID = -1;
		try {
			FileID = new JSONObject(response).getInt("FileID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return FileID;
	}
	
	public int returnDeviceID(String response) {
		// Same local pattern as returnVoice, keyed on DeviceID.
		int DeviceID = -1;
		try {
			DeviceID = new JSONObject(response).getInt("DeviceID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return DeviceID;
	}
	
	// 设备资料返回Model
	public DeviceDetailModel returnDeviceDetailModel(String response) {
		try {
			// The model is created before parsing, so an unparseable response yields a new empty
			// model. A missing key leaves that field and all later ones unset: for example, a
			// response without speedLimit fills only id.
			deviceDetail = new DeviceDetailModel();
			jsonObject = new JSONObject(response);
			deviceDetail.id = jsonObject.getInt("id");
			deviceDetail.speedLimit = jsonObject.getInt("speedLimit");
			deviceDetail.name = jsonObject.getString("name");
			deviceDetail.sn = jsonObject.getString("sn");
			deviceDetail.type = jsonObject.getString("type");
			deviceDetail.phone = jsonObject.getString("phone");
			deviceDetail.carNum = jsonObject.getString("carNum");
			deviceDetail.userName = jsonObject.getString("userName");
			deviceDetail.cellPhone = jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime = jsonObject.getString("hireExpireTime");
			deviceDetail.createTime = jsonObject.getString("createTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail;
	}
	
	// 设备资料返回设置
	public DeviceSettingModel returnDeviceSettingModel(String response) {
		// Created outside the try, so this method never returns null. All fourteen values are read
		// as ints, so a key holding non-numeric text stops the filling at that key.
		DeviceSettingModel deviceSettingModel = new DeviceSettingModel();
		try {
			jsonObject = new JSONObject(response);
			deviceSettingModel.deviceID = jsonObject.getInt("deviceID");
			deviceSettingModel.ChangeCard = jsonObject.getInt("ChangeCard");
			deviceSettingModel.LowPower = jsonObject.getInt("LowPower");
			deviceSettingModel.BlindZone = jsonObject.getInt("BlindZone");
			deviceSettingModel.PowerOn = jsonObject.getInt("PowerOn");
			deviceSettingModel.PowerOff = jsonObject.getInt("PowerOff");
			deviceSettingModel.GPSTimer = jsonObject.getInt("GPSTimer");
			deviceSettingModel.LBSTimer = jsonObject.getInt("LBSTimer");
			deviceSettingModel.TimingSet = jsonObject.getInt("TimingSet");
			deviceSettingModel.ShutdownSet = jsonObject.getInt("ShutdownSet");
			deviceSettingModel.TinkleSet = jsonObject.getInt("TinkleSet");
			deviceSettingModel.SelectTinkle = jsonObject.getInt("SelectTinkle");
			deviceSettingModel.SOSAlarm = jsonObject.getInt("SOSAlarm");
			deviceSettingModel.SOSAlarmMode = jsonObject.getInt("SOSAlarmMode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSettingModel;
	}
	// 设备资料返回设置
		public DeviceSettingALLModel returnDeviceSettingALLModel(String response) {
			// Reads five of the same alarm keys, but as strings and without deviceID. getString
			// coerces numbers, so a value of 1 arrives as "1" rather than failing.
			DeviceSettingALLModel deviceSettingALLModel = new DeviceSettingALLModel();
			try {
				jsonObject = new JSONObject(response);
				deviceSettingALLModel.ChangeCard = jsonObject.getString("ChangeCard");
				deviceSettingALLModel.LowPower = jsonObject.getString("LowPower");
				deviceSettingALLModel.PowerOn = jsonObject.getString("PowerOn");
				deviceSettingALLModel.PowerOff = jsonObject.getString("PowerOff");
				deviceSettingALLModel.BlindZone = jsonObject.getString("BlindZone");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceSettingALLModel;
		}
	public JiMiStealthTimeModel returnJiMiStealthTimeModel(String response) {
		// The four int fields come first, then eight slots each for work days, Saturday and
		// Sunday, read in that order. A missing WorkS5 therefore leaves WorkS5 through SunDayS8
		// unset.
		JiMiStealthTimeModel jiMiStealthTimeModel  = new JiMiStealthTimeModel();
		try {
			jsonObject = new JSONObject(response);
			jiMiStealthTimeModel.ParamID = jsonObject.getInt("ParamID");
			jiMiStealthTimeModel.deviceID = jsonObject.getInt("deviceID");
			jiMiStealthTimeModel.commandType = jsonObject.getInt("commandType");
			jiMiStealthTimeModel.status = jsonObject.getInt("status");
			jiMiStealthTimeModel.WorkS1 = jsonObject.getString("WorkS1");
			jiMiStealthTimeModel.WorkS2 = jsonObject.getString("WorkS2");
			jiMiStealthTimeModel.WorkS3  = jsonObject.getString("WorkS3");
			jiMiStealthTimeModel.WorkS4 = jsonObject.getString("WorkS4");
			jiMiStealthTimeModel.WorkS5 = jsonObject.getString("WorkS5");
			jiMiStealthTimeModel.WorkS6 = jsonObject.getString("WorkS6");
			jiMiStealthTimeModel.WorkS7 = jsonObject.getString("WorkS7");
			jiMiStealthTimeModel.WorkS8 = jsonObject.getString("WorkS8");
			jiMiStealthTimeModel.SaturdayS1 = jsonObject.getString("SaturdayS1");
			jiMiStealthTimeModel.SaturdayS2 = jsonObject.getString("SaturdayS2");
			jiMiStealthTimeModel.SaturdayS3 = jsonObject.getString("SaturdayS3");
			jiMiStealthTimeModel.SaturdayS4 = jsonObject.getString("SaturdayS4");
			jiMiStealthTimeModel.SaturdayS5 = jsonObject.getString("SaturdayS5");
			jiMiStealthTimeModel.SaturdayS6 = jsonObject.getString("SaturdayS6");
			jiMiStealthTimeModel.SaturdayS7 = jsonObject.getString("SaturdayS7");
			jiMiStealthTimeModel.SaturdayS8 = jsonObject.getString("SaturdayS8");
			jiMiStealthTimeModel.SunDayS1 = jsonObject.getString("SunDayS1");
			jiMiStealthTimeModel.SunDayS2 = jsonObject.getString("SunDayS2");
			jiMiStealthTimeModel.SunDayS3 = jsonObject.getString("SunDayS3");
			jiMiStealthTimeModel.SunDayS4 = jsonObject.getString("SunDayS4");
			jiMiStealthTimeModel.SunDayS5 = jsonObject.getString("SunDayS5");
			jiMiStealthTimeModel.SunDayS6 = jsonObject.getString("SunDayS6");
			jiMiStealthTimeModel.SunDayS7 = jsonObject.getString("SunDayS7");
			jiMiStealthTimeModel.SunDayS8 = jsonObject.getString("SunDayS8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jiMiStealthTimeModel;
	}
	
	// 获取LastLocID
	public int returnLastLocID(String response) {
		try {
			jsonObject = new JSONObject(response);
			// On failure LastLocID keeps its old value, so a bad response after a good one returns
			// the good one's ID.
			LastLocID = jsonObject.getInt("lastLocationID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
	}
	
	public String returnLastDeviceUtcDate(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Likewise keeps the previous date on failure, and returns null if no call on this
			// instance has succeeded yet.
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}
	
	// 模特对象返回模特User
	public UserInfoModel returnUserModel(String response) {
		try {
			userInfo = new UserInfoModel();
			jsonObject = new JSONObject(response);
			// getString turns an embedded JSON object into its text, so userInfo works whether the
			// server nests an object or sends a string holding JSON. The text is then parsed a
			// second time into jsonObjectTemp.
			userInfoStr = jsonObject.getString("userInfo");
			// Runs after the model is created. If userInfo is absent the method skips this log
			// and returns a model with no fields set.
			Log.i("userInfo", userInfoStr);
			jsonObjectTemp = new JSONObject(userInfoStr);
			userInfo.userID = jsonObjectTemp.getInt("userID");
			userInfo.userName = jsonObjectTemp.getString("userName");
			userInfo.loginName = jsonObjectTemp.getString("loginName");
			userInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	// 模特对象返回模特Device
	public DeviceInfoModel returnDeviceModel(String response) {
		try {
			// A new model is created per call before parsing, so a failure returns an empty or
			// partly filled model, never the one from an earlier call.
			deviceInfo = new DeviceInfoModel();
			jsonObject = new JSONObject(response);
			// Same two-stage parse as returnUserModel: deviceInfo is read as text, logged, and
			// parsed again for its three keys.
			deviceInfoStr = jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);
			jsonObjectTemp = new JSONObject(deviceInfoStr);
			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}

	// 设备实时状态返回List
	public ArrayList<DeviceStatusModel> returnDeviceList(String response) {
		Log.i("returnDeviceList", response);
		try {
			// The list is created before parsing, so a bad response or a missing arr gives an
			// empty list rather than null.
			deviceList = new ArrayList<DeviceStatusModel>();
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					// Every field of an element is read before the element is added, so a broken
					// element is dropped together with every element after it, while earlier ones
					// stay. For three elements with the second missing acc, the result holds one.
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatus = new DeviceStatusModel();
					deviceStatus.id = jsonObjectTemp.getInt("id");
					deviceStatus.name = jsonObjectTemp.getString("name");
					deviceStatus.car = jsonObjectTemp.getString("car");
					deviceStatus.status = jsonObjectTemp.getInt("status");
					deviceStatus.icon = jsonObjectTemp.getString("icon");
					deviceStatus.groupID = jsonObjectTemp.getInt("groupID");
					deviceStatus.lat = jsonObjectTemp.getString("latitude");
					deviceStatus.lng = jsonObjectTemp.getString("longitude");
					deviceStatus.type = jsonObjectTemp.getString("type");
					Log.i("DeviceType","DAL DeviceType="+ jsonObjectTemp.getString("type"));
					deviceStatus.acc = jsonObjectTemp.getInt("acc");
					deviceStatus.isGT08 = jsonObjectTemp.getInt("isGT08");
					deviceStatus.isShowAcc = jsonObjectTemp.getInt("isShowAcc");
					deviceStatus.isCarDevice = jsonObjectTemp.getInt("isCarDevice");
					deviceList.add(deviceStatus);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
	}
	
	// GpsSet返回List
	public ArrayList<GeofenceModel> returnGeofenceModelList(String response) {
		GeofenceModel geofenceModel;
		// A local list, so each call starts empty and nothing carries over between calls; an
		// unreadable response returns it empty.
		ArrayList<GeofenceModel> set = new ArrayList<GeofenceModel>();
		try {
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					geofenceModel = new GeofenceModel();
					geofenceModel.id = jsonObjectTemp.getInt("id");
					geofenceModel.name = jsonObjectTemp.getString("name");
					geofenceModel.latitude = jsonObjectTemp.getString("latitude");
					geofenceModel.longitude = jsonObjectTemp.getString("longitude");
					geofenceModel.radius = jsonObjectTemp.getInt("radius");
					geofenceModel.AlarmType = jsonObjectTemp.getString("AlarmType");
					geofenceModel.fenceNo = jsonObjectTemp.getInt("fenceNo");
					// The server key AlarmModel fills FencealarmType, while AlarmType fills the
					// field of the same name. Keep the two apart when changing either.
					geofenceModel.FencealarmType = jsonObjectTemp.getString("AlarmModel");
					geofenceModel.Address = jsonObjectTemp.getString("Address");
					set.add(geofenceModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return set;
	}

	// 设备实时状态返回List
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String response) {
		try {
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			// The list is created only after arr has been found. If the response fails to parse or
			// has no arr, the method returns the list left by the previous call, or null on a
			// fresh instance.
			deviceSEList = new ArrayList<DeviceStatusSEModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatusSE = new DeviceStatusSEModel();
					deviceStatusSE.id = jsonObjectTemp.getInt("id");
					deviceStatusSE.status = jsonObjectTemp.getInt("status");
					deviceStatusSE.lat = jsonObjectTemp.getString("latitude");
					deviceStatusSE.lng = jsonObjectTemp.getString("longitude");
					deviceStatusSE.acc = jsonObjectTemp.getInt("acc");
					deviceSEList.add(deviceStatusSE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;
	}

	// 车辆组返回GroupList
	public ArrayList<UserGroupModel> returnGroupList(String response) {
		try {
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			// Same late creation as in returnDeviceSEList: a bad response returns the previous
			// group list, or null before any successful call.
			groupList = new ArrayList<UserGroupModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					userGroup = new UserGroupModel();
					userGroup.id = jsonObjectTemp.getInt("id");
					userGroup.name = jsonObjectTemp.getString("name");
					groupList.add(userGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
	}
	/**
	 * A response that cannot be parsed returns an empty tracking model. A missing key leaves that
	 * key and the remaining fields at defaults.
	 */
	public TrackingModel returnTracking(String response) {
		try {
			trackingMod = new TrackingModel();
			jsonObject = new JSONObject(response);
			trackingMod.deviceUtcDate = jsonObject.getString("deviceUtcDate");
			trackingMod.latitude = jsonObject.getString("latitude");
			trackingMod.longitude = jsonObject.getString("longitude");
			trackingMod.speed = jsonObject.getString("speed");
			trackingMod.course = jsonObject.getInt("course");
			trackingMod.isStop = jsonObject.getInt("isStop");
			trackingMod.icon = jsonObject.getString("icon");
			trackingMod.distance = jsonObject.getString("distance");
			trackingMod.acc = jsonObject.getInt("acc");
			trackingMod.status = jsonObject.getInt("status");
			trackingMod.lastCommunication = jsonObject.getString("lastCommunication");
			trackingMod.dataType = jsonObject.getInt("dataType");
			// The key is spelled Battery with a capital B, unlike the other keys here. course,
			// isStop, acc, status and dataType must be numeric, and the rest are taken as text.
			trackingMod.battery = jsonObject.getString("Battery");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingMod;
	}

	// 设备历史状态返回List
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String response) {
		try {
			// Created first, so failures yield an empty list. This response keeps its records
			// under devices rather than arr, and the short keys s, c, stm and i are copied as they
			// stand.
			deviceHistoryList = new ArrayList<DeviceHistoryModel>();
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("devices");
			arrayLength = jsonArray.length();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceHistory = new DeviceHistoryModel();
					deviceHistory.date = jsonObjectTemp.getString("date");
					deviceHistory.lat = jsonObjectTemp.getString("lat");
					deviceHistory.lng = jsonObjectTemp.getString("lng");
					deviceHistory.s = jsonObjectTemp.getString("s");
					deviceHistory.c = jsonObjectTemp.getString("c");
					deviceHistory.stop = jsonObjectTemp.getString("stop");
					deviceHistory.stm = jsonObjectTemp.getString("stm");
					deviceHistory.i = jsonObjectTemp.getString("i");
					// Only id is read as an int; every other field, including dataType, is stored
					// as a string.
					deviceHistory.id = jsonObjectTemp.getInt("id");
					deviceHistory.dataType = jsonObjectTemp.getString("dataType");
					deviceHistoryList.add(deviceHistory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceHistoryList;
	}
	// 用户报警信息返回List
	public ArrayList<WarmListModel> returnWarmList(String response) {
		try {
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			// Created after arr is found, so a bad response returns the previous call's warning
			// list, or null on a fresh instance.
			warmList = new ArrayList<WarmListModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					warmListMod = new WarmListModel();
					warmListMod.id = jsonObjectTemp.getInt("id");
					warmListMod.name = jsonObjectTemp.getString("name");
					warmListMod.model = jsonObjectTemp.getString("model");
					warmListMod.notificationType = jsonObjectTemp.getInt("notificationType");
					warmListMod.geoName = jsonObjectTemp.getString("geoName");
					warmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
					warmListMod.createDate = jsonObjectTemp.getString("createDate");
					// The JSON key address is stored in the field spelled adress.
					warmListMod.adress = jsonObjectTemp.getString("address");
					warmListMod.fenceNo = jsonObjectTemp.getInt("fenceNo");
					Log.i("returnWarmList_geoName",warmListMod.geoName);
					warmList.add(warmListMod);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;
	}
	// 用户报警信息返回List(吉米预警列表)
	public ArrayList<JiMiWarmListModel> returnJiMiWarmList(String response) {
		JiMiWarmListModel jiMiWarmListModel;
		// A local list, as in returnGeofenceModelList, so a failure returns an empty or partly
		// filled list and never an earlier call's list.
		ArrayList<JiMiWarmListModel> set = new ArrayList<JiMiWarmListModel>();
		try {
			jsonObject = new JSONObject(response); 
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
            if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					jiMiWarmListModel = new JiMiWarmListModel();
					jiMiWarmListModel.id = jsonObjectTemp.getInt("id");
					jiMiWarmListModel.deviceName = jsonObjectTemp.getString("deviceName");
					jiMiWarmListModel.notificationType = jsonObjectTemp.getInt("notificationType");
					jiMiWarmListModel.deviceDate = jsonObjectTemp.getString("deviceDate");
					jiMiWarmListModel.address = jsonObjectTemp.getString("address");
					// dataType is an int here, whereas returnDeviceHistoryList keeps its dataType
					// as a string.
					jiMiWarmListModel.dataType = jsonObjectTemp.getInt("dataType");
					set.add(jiMiWarmListModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return set;
	}

	// 车况分析返回Class
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String response) {
		try {
			jsonObject = new JSONObject(response);
			// The model is created only after the response parses, so an unparseable response
			// returns the model from the previous call, or null before any.
			vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
			vehicleConditionAnalysisModel.faultCountStr = jsonObject.getString("FaultCount");
			// carStatus is read as text and parsed again, which handles both a nested object and a
			// string holding JSON. FaultCount is set before this step, so a missing carStatus
			// still returns a model that carries the fault count.
			String carStatus = jsonObject.getString("carStatus");
			jsonObjectTemp = new JSONObject(carStatus);
			vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
			vehicleConditionAnalysisModel.vssStr = jsonObjectTemp.getString("vss");
			vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp.getString("rpm");
			vehicleConditionAnalysisModel.ectStr = jsonObjectTemp.getString("ect");
			vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp.getString("vpwr");
			vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp.getString("loading");
			vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp.getString("fuelLv");
			vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp.getString("runTime");
			vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp.getString("fuel");
			vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp.getString("distance");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vehicleConditionAnalysisModel;
	}

	// 故障排查返回fault列表
	public ArrayList<FaultModel> returnFaultList(String response) {
		try {
			jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			// Created after arr is found, so a bad response returns the previous fault list, or
			// null on a fresh instance.
			faultList = new ArrayList<FaultModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					faultModel = new FaultModel();
					faultModel.id = jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
					faultModel.faultCodeStr = jsonObjectTemp.getString("faultCode");
					faultModel.faultDetailStr = jsonObjectTemp.getString("faultDetail");
					faultList.add(faultModel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faultList;
	}

	// 驾驶分析返回Class
	public DrivingModel returnDrivingModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Created after parsing, so an unparseable response returns the previous driving
			// model. If arr is missing, the three summary strings read above are still kept.
			drivingModel = new DrivingModel();
			drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv");
			drivingModel.drivingDistanceStr = jsonObject.getString("drivingDistance");
			drivingModel.avgFuelStr = jsonObject.getString("avgFuel");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			drivingDestinationList = new ArrayList<DrivingDestinationModel>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					drivingDestinationModel = new DrivingDestinationModel();
					drivingDestinationModel.beginDateStr = jsonObjectTemp.getString("beginDate");
					drivingDestinationModel.endDateStr = jsonObjectTemp.getString("endDate");
					drivingDestinationModel.distanceStr = jsonObjectTemp.getString("distance");
					drivingDestinationModel.formStr = jsonObjectTemp.getString("form");
					drivingDestinationModel.toStr = jsonObjectTemp.getString("to");
					drivingDestinationList.add(drivingDestinationModel);
				}
				// This assignment sits inside the length check and after the loop. An empty arr
				// leaves the model's own default list, and an element that fails to parse skips
				// this line, so no trips reach the model even though earlier ones were parsed.
				drivingModel.drivingDestinationList = drivingDestinationList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drivingModel;
	}

	// 月统计返回Model
	public MonthStatisModel returnMonthStatisModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Created after parsing, so an unparseable response returns the previous monthly
			// model, or null before any successful call.
			monthStatisModel = new MonthStatisModel();
			monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed");
			monthStatisModel.totalDistanceStr = jsonObject.getString("totalDistance");
			monthStatisModel.totalTimeStr = jsonObject.getString("totalTime");
			monthStatisModel.monthFuelLvStr = jsonObject.getString("monthFuelLv");
			monthStatisModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return monthStatisModel;
	}

	// 平均油耗
	public AvgFuelModel returnAvgFuelModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			avgFuelModel = new AvgFuelModel();
			avgFuelModel.monthAvgFuelStr = jsonObject.getString("monthAvgFuel");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			fuelLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					// Each element contributes only its fuelLv string. For arr
					// [{"fuelLv":"7.5"},{"fuelLv":"8.1"}], the list becomes ["7.5","8.1"].
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					fuelLvList.add(fuelLvStr);
				}
			}
			// Assigned outside the length check, so an empty arr still gives the model an empty
			// list. A bad element skips this line, and the model gets none of the values read so
			// far.
			avgFuelModel.fuelLvDataList = fuelLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avgFuelModel;
	}

	// 总耗量
	public TotalFuelModel returnTotalModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Created after parsing; a bad response returns the previous total model. The list is
			// attached below even when arr is empty, as in returnAvgFuelModel.
			totalFuelModel = new TotalFuelModel();
			totalFuelModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			totalFuelModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
			totalFuelModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			totalLvList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp.getString("fuelLv");
					totalLvList.add(fuelLvStr);
				}
			}
			totalFuelModel.totalFuelLvDataList = totalLvList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return totalFuelModel;
	}

	// 日均里程
	public DistanceModel returnDistanceModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Created after parsing, so an unparseable response returns the previous distance
			// model.
			distanceModel = new DistanceModel();
			distanceModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
			distanceModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");

			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			distanceList = new ArrayList<String>();
			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {
					jsonObjectTemp = jsonArray.getJSONObject(i);
					// Collects each element's distance value in array order, as text.
					String fuelLvStr = jsonObjectTemp.getString("distance");
					distanceList.add(fuelLvStr);
				}
			}
			distanceModel.distanceDataList = distanceList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return distanceModel;
	}

	// 亲情号码取得Model
	public WhiteNameGetModel returnWhiteNameGetModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			whiteNameGetModel = new WhiteNameGetModel();
			// All fifteen names are read before any number, so a missing name key leaves that
			// name, the later names and every number unset.
			whiteNameGetModel.name1 = jsonObject.getString("name1");
			whiteNameGetModel.name2 = jsonObject.getString("name2");
			whiteNameGetModel.name3 = jsonObject.getString("name3");
			whiteNameGetModel.name4 = jsonObject.getString("name4");
			whiteNameGetModel.name5 = jsonObject.getString("name5");
			whiteNameGetModel.name6 = jsonObject.getString("name6");
			whiteNameGetModel.name7 = jsonObject.getString("name7");
			whiteNameGetModel.name8 = jsonObject.getString("name8");
			whiteNameGetModel.name9 = jsonObject.getString("name9");
			whiteNameGetModel.name10 = jsonObject.getString("name10");
			whiteNameGetModel.name11 = jsonObject.getString("name11");
			whiteNameGetModel.name12 = jsonObject.getString("name12");
			whiteNameGetModel.name13 = jsonObject.getString("name13");
			whiteNameGetModel.name14 = jsonObject.getString("name14");
			whiteNameGetModel.name15 = jsonObject.getString("name15");
			
			whiteNameGetModel.number1 = jsonObject.getString("number1");
			whiteNameGetModel.number2 = jsonObject.getString("number2");
			whiteNameGetModel.number3 = jsonObject.getString("number3");
			whiteNameGetModel.number4 = jsonObject.getString("number4");
			whiteNameGetModel.number5 = jsonObject.getString("number5");
			whiteNameGetModel.number6 = jsonObject.getString("number6");
			whiteNameGetModel.number7 = jsonObject.getString("number7");
			whiteNameGetModel.number8 = jsonObject.getString("number8");
			whiteNameGetModel.number9 = jsonObject.getString("number9");
			whiteNameGetModel.number10 = jsonObject.getString("number10");
			
			whiteNameGetModel.number11 = jsonObject.getString("number11");
			whiteNameGetModel.number12 = jsonObject.getString("number12");
			whiteNameGetModel.number13 = jsonObject.getString("number13");
			whiteNameGetModel.number14 = jsonObject.getString("number14");
			whiteNameGetModel.number15 = jsonObject.getString("number15");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return whiteNameGetModel;
	}

	// 取得Model
	public GetParentUserModel returnGetParentUserModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			// Created after parsing, so an unparseable response returns the model from the
			// previous call, or null on a fresh instance.
			getParentUserModel = new GetParentUserModel();
			getParentUserModel.UserName = jsonObject.getString("UserName");
			getParentUserModel.FirstName = jsonObject.getString("FirstName");
			getParentUserModel.CellPhone = jsonObject.getString("CellPhone");
			getParentUserModel.Address = jsonObject.getString("Address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getParentUserModel;
	}
	
	// 推送设置返回Model
	public UserPushDALModel returnUserPushDALModel(String response) {
		try {
			jsonObject = new JSONObject(response);
			userPushDALModel = new UserPushDALModel();
			userPushDALModel.IsPush = jsonObject.getInt("IsPush");
			userPushDALModel.Sound = jsonObject.getInt("Sound");
			userPushDALModel.Shock = jsonObject.getInt("Shock");
			userPushDALModel.AllDayPush = jsonObject.getInt("AllDayPush");
			// The JSON key StartTime goes into the field named StarTime.
			userPushDALModel.StarTime = jsonObject.getString("StartTime");
			userPushDALModel.EndTime = jsonObject.getString("EndTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userPushDALModel;
	}

	// 获取返回的字符串
	public String returnValue(String response) {
		// The empty string is what callers get when the response fails to parse or has no value
		// key. getString turns a numeric value such as 5 into "5".
		String value = "";
		try {
			jsonObject = new JSONObject(response);
			value = jsonObject.getString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
