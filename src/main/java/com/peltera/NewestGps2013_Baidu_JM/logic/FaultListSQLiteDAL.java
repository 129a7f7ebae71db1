/*
 * Stores fault records in a local SQLite table, kept apart by a user string. Each method opens the
 * database, creates the table if needed, runs one statement or query and closes it, so the methods
 * can be called in any order. Any exception is printed and swallowed.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;

import java.util.LinkedList;
import java.util.List;

/**
 * 故障码缓存数据库业务逻辑操作方法提供类（按userStr区分）
 */
public class FaultListSQLiteDAL {

	private static final String DB_NAME = "NewGps2013_android_Baidu_OBD_data.db";
	/**
	 * indexId is assigned on insert and records insertion order; id is the fault's own id and is
	 * not declared unique.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE if not exists Faults ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,"
			+ "[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

	//查询故障码-By用户名
	public List<FaultModel> selFault(Context context, String userStr) {
		List<FaultModel> faultList = new LinkedList<FaultModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(CREATE_TABLE);
			// Ordering by indexId returns faults in the order they were added; an unknown user
			// gives an empty list.
			Cursor cur = db.rawQuery("SELECT * FROM Faults WHERE userStr = ? ORDER BY indexId", new String[] { userStr });
			while (cur.moveToNext()) {
				FaultModel model = new FaultModel();
				model.id = cur.getInt(cur.getColumnIndex("id"));
				model.deviceUtcTimeStr = cur.getString(cur.getColumnIndex("deviceUtcTime"));
				model.faultCodeStr = cur.getString(cur.getColumnIndex("faultCode"));
				model.faultDetailStr = cur.getString(cur.getColumnIndex("faultDetail"));
				faultList.add(model);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return faultList;
	}

	//删除故障码By用户名
	public void delFaultList(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(CREATE_TABLE);
			db.execSQL("DELETE FROM Faults WHERE userStr = ?", new Object[] { userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//添加故障码
	public void addFaultList(Context context, FaultModel faultModel, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(CREATE_TABLE);
			// NULL lets SQLite assign indexId, and the five values follow the column order.
			// Nothing stops the same fault from being stored twice.
			db.execSQL("INSERT INTO Faults VALUES (NULL,?,?,?,?,?)", new Object[] { faultModel.id, userStr,
					faultModel.deviceUtcTimeStr, faultModel.faultCodeStr, faultModel.faultDetailStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
