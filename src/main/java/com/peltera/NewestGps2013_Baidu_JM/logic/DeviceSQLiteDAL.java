/*
 * Keeps a local copy of device records in the Devices table of a private SQLite database, and each
 * row is tagged with the monitoring account string userStr. Every method opens the database, does
 * one job and closes it, so no connection is held between calls. Rows are written by addDevices,
 * their status and position are refreshed by updateDevicesByDeviceIDAll, and delDeviceByUserStr
 * clears them per account. They are read back as counts or as DeviceStatusModel lists. Most
 * methods repeat the CREATE TABLE IF NOT EXISTS step, so they work even when createDeviceTable was
 * never called. Errors are caught and printed, and callers then get 0, an empty or partly filled
 * list, or no change.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;

import java.util.ArrayList;

/**
 * 产品数据库业务逻辑操作方法提供类
 */
public class DeviceSQLiteDAL {
	
	//产品表是否存在，不存在则建立
	public void createDeviceTable(Context context){
		try{
			// openOrCreateDatabase creates the file on first use, and MODE_PRIVATE limits access
			// to this app.
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the local autoincrement key. The schema puts no unique constraint on id,
			// so one device can appear under several userStr values, or twice under one account if
			// it is added twice.
			String sql = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,"
					+"[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)";
			// IF NOT EXISTS makes repeated calls harmless, and an existing table keeps its rows
			// and its column layout.
			db.execSQL(sql);
			db.close();
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	//查询数据总数量-By用户名
	public int selDeviceByDeviceNameRInt(Context context,String userStr){
		int intI = 0;
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String sql = "SELECT * FROM Devices WHERE userStr = ?";
			Cursor cur = db.rawQuery(sql, new String[] {userStr});  
			// The count is the row count of the full SELECT * result for this account.
			intI = cur.getCount();
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
		catch(Exception e){
			System.out.println(e);
		}
		// Returns 0 both when the account has no rows and when the query throws, for example when
		// the table does not exist yet, because this method does not create it.
		return intI;		
	}
	
	//删除表数据By用户名
	public void delDeviceByUserStr(Context context,String userStr){
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String sql = "DELETE FROM Devices WHERE userStr = ?";
			// Removes every row of this account, and rows stored under other userStr values stay.
			db.execSQL(sql, new Object[]{userStr});
			db.close();
		}catch(Exception e){
			System.out.println(e);
		}
	}
		
	//添加数据
	public void addDevices(Context context,DeviceStatusModel dServiceDeviceStatus,String userStr){
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			//产品表是否存在，不存在则建立
			String sql = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,"
					+"[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)";
			// Creating the table here lets the insert succeed on a fresh database.
			db.execSQL(sql);
			
			// NULL in the first position lets SQLite assign indexId. The 13 placeholders follow
			// the column order of the CREATE statement, so bindArgs must keep that order, with
			// userStr seventh, between icon and lat.
			sql = "INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] bindArgs = {dServiceDeviceStatus.id,
								dServiceDeviceStatus.name,
								dServiceDeviceStatus.groupID,
								dServiceDeviceStatus.car,
								dServiceDeviceStatus.status,
								dServiceDeviceStatus.icon,
								userStr,
								dServiceDeviceStatus.lat,
								dServiceDeviceStatus.lng,
								dServiceDeviceStatus.type,
								dServiceDeviceStatus.acc,
								dServiceDeviceStatus.isGT08,
								dServiceDeviceStatus.isShowAcc};
			// There is no duplicate check, so adding the same device twice for one account stores
			// two rows.
			db.execSQL(sql,bindArgs);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//更新数据状态、经纬度数据By产品ID和用户名
	public void updateDevicesByDeviceIDAll(Context context,DeviceStatusSEModel model,String userStr){
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Only status, lat and lng change, and name, icon and the other columns keep what
			// addDevices stored. If no row matches both id and userStr, nothing is updated and no
			// row is inserted.
			String sql = "UPDATE Devices SET status = ? ,lat = ? ,lng = ? WHERE id = ? AND userStr = ?";
			db.execSQL(sql, new Object[]{model.status, model.lat, model.lng, model.id, userStr});
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//查询数据总数量-ByStatus
	//查询全部：status = 0；在线：status = 1；离线：status = 2；
	public int selDeviceByDeviceStatus(Context context,String userStr,int status){
		String sql = null;
		int intI = 0;
		try{
			// Any status other than 0, 1 or 2 leaves sql null.
			switch(status){
			case 0:		
				sql = "SELECT * FROM Devices Where userStr = ?";
				break;
			case 1:	
				sql = "SELECT * FROM Devices Where status IN (1,2) AND userStr = ?";
				break;
			case 2:	
				// Example: a row with status 3 is counted for 0 and 2 but not for 1. A stored
				// status outside 0–4 is counted only under 0.
				sql = "SELECT * FROM Devices Where status IN (0,3,4) AND userStr = ?";
				break;
			}
			// This method does not create the table, so on a fresh database the query throws and 0
			// is returned.
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			Cursor cur = db.rawQuery(sql, new String[]{userStr});
			intI = cur.getCount();
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}catch(Exception e){
			System.out.println(e);
		}
		return intI;
	}
	
	//查询数据明细-ByGroupIDAndStatus
	//查询全部：status = 0；在线：status = 1；离线：status = 2；
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(Context context,int groupID,int statusInt,String userStr){
		// Returns full DeviceStatusModel rows of one group. statusInt filters the same way as in
		// selDeviceByDeviceStatus: 1 keeps status 1 or 2, and 2 keeps status 0, 3 or 4.
		String sql = null;
		ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			//产品表是否存在，不存在则建立
			String sqlCreateTable = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,"
					+"[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)";
			db.execSQL(sqlCreateTable);
			switch(statusInt){		
			case 0:	
				// groupID is an int joined into the SQL text, while userStr is bound. Example:
				// groupID 5 with statusInt 1 gives "... Where groupID = 5 AND status IN (1,2) AND
				// userStr = ?".
				sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND userStr = ?");
				break;
			case 1:
				sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (1,2) AND userStr = ?");
				break;
			case 2:
				sql = String.format("SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (0,3,4) AND userStr = ?");
				break;
			}
			
			Cursor cur = db.rawQuery(sql, new String[]{userStr});
			// Each row becomes a new DeviceStatusModel, with columns looked up by name. indexId
			// and userStr are not copied into the model.
			while (cur.moveToNext()) {
				DeviceStatusModel model = new DeviceStatusModel();
				model.id = cur.getInt(cur.getColumnIndex("id"));
				model.name = cur.getString(cur.getColumnIndex("name"));
				model.groupID = cur.getInt(cur.getColumnIndex("groupID"));
				model.car = cur.getString(cur.getColumnIndex("car"));
				model.status = cur.getInt(cur.getColumnIndex("status"));
				model.icon = cur.getString(cur.getColumnIndex("icon"));
				
				model.lat = cur.getString(cur.getColumnIndex("lat"));
				model.lng = cur.getString(cur.getColumnIndex("lng"));
				model.type = cur.getString(cur.getColumnIndex("type"));
				model.acc = cur.getInt(cur.getColumnIndex("acc"));
				model.isGT08 = cur.getInt(cur.getColumnIndex("isGT08"));
				model.isShowAcc = cur.getInt(cur.getColumnIndex("isShowAcc"));
				deviceList.add(model);
			}
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The list is empty when nothing matches or the query fails at once. If a read fails
		// partway through, the rows read so far remain in the list.
		return deviceList;
	}
	
	/**
	 * 按设备名称/车牌号查询
	 * @param context 上下文对象
	 * @param keyword 关键字
	 * @param userStr 监控账号（用于区分监控账号）
	 * @return  查询到的数据集合
	 */
	public ArrayList<DeviceStatusModel> searchDevice(Context context,String keyword,String userStr){
		ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			//产品表是否存在，不存在则建立
			String sqlCreateTable = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,"
					+"[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)";
			db.execSQL(sqlCreateTable);
			String sql = "SELECT * FROM Devices Where (name Like ? OR car Like ?) AND userStr = ?";
			// Wrapping keyword in % matches it anywhere in name or car; for keyword AB12 the
			// pattern is %AB12%. SQLite LIKE ignores ASCII case, and a % or _ inside keyword acts
			// as a wildcard.
			String likeKeyword = "%" + keyword + "%";
			
			// The same pattern is bound twice, once for name and once for car, and userStr goes
			// last.
			Cursor cur = db.rawQuery(sql, new String[]{likeKeyword, likeKeyword, userStr});
			while (cur.moveToNext()) {
				DeviceStatusModel model = new DeviceStatusModel();
				model.id = cur.getInt(cur.getColumnIndex("id"));
				model.name = cur.getString(cur.getColumnIndex("name"));
				model.groupID = cur.getInt(cur.getColumnIndex("groupID"));
				model.car = cur.getString(cur.getColumnIndex("car"));
				model.status = cur.getInt(cur.getColumnIndex("status"));
				model.icon = cur.getString(cur.getColumnIndex("icon"));
				
				model.lat = cur.getString(cur.getColumnIndex("lat"));
				model.lng = cur.getString(cur.getColumnIndex("lng"));
				model.type = cur.getString(cur.getColumnIndex("type"));
				model.acc = cur.getInt(cur.getColumnIndex("acc"));
				model.isGT08 = cur.getInt(cur.getColumnIndex("isGT08"));
				model.isShowAcc = cur.getInt(cur.getColumnIndex("isShowAcc"));
				deviceList.add(model);
			}
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return deviceList;
	}
	
	/**
	 * 查询所有设备的位置信息
	 * @param context 上下文对象
	 * @param userStr 监控账号（用于区分监控账号）
	 * @return  查询到的数据集合
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context,String userStr){
		ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			//产品表是否存在，不存在则建立
			String sqlCreateTable = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,"
					+"[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)";
			db.execSQL(sqlCreateTable);
			// Returns every row of the account, whatever its status or group.
			String sql = "SELECT * FROM Devices WHERE userStr = ?";
			
			Cursor cur = db.rawQuery(sql, new String[]{userStr});
			while (cur.moveToNext()) {
				DeviceStatusModel model = new DeviceStatusModel();
				model.id = cur.getInt(cur.getColumnIndex("id"));
				model.name = cur.getString(cur.getColumnIndex("name"));
				model.groupID = cur.getInt(cur.getColumnIndex("groupID"));
				model.car = cur.getString(cur.getColumnIndex("car"));
				model.status = cur.getInt(cur.getColumnIndex("status"));
				model.icon = cur.getString(cur.getColumnIndex("icon"));
				
				model.lat = cur.getString(cur.getColumnIndex("lat"));
				model.lng = cur.getString(cur.getColumnIndex("lng"));
				model.type = cur.getString(cur.getColumnIndex("type"));
				model.acc = cur.getInt(cur.getColumnIndex("acc"));
				model.isGT08 = cur.getInt(cur.getColumnIndex("isGT08"));
				model.isShowAcc = cur.getInt(cur.getColumnIndex("isShowAcc"));
				deviceList.add(model);
			}
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return deviceList;
	}
	
}
