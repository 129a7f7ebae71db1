// Part of the GPS platform stand-in (a plain stand-in for a server that commands devices): platform
// user accounts, as the GPS module's own login and registration screens use them. UserRegistered
// creates an account that owns one known, not yet registered device; Login/Login2 also accept such an
// account (otherwise they fall back to the device login); GetDeviceList with TypeID 0 lists its devices.
package wjx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GpsAccounts {

	static final class Account {
		int userID;
		String userName, loginName, password;
		final List<Integer> deviceIds = new ArrayList<Integer>();
	}

	private final List<Account> accounts = new ArrayList<Account>();
	private int nextUserId = 5001;

	private GpsAccounts() {
	}

	public static void install(GpsPlatform platform) {
		final GpsAccounts a = new GpsAccounts();
		platform.register("UserRegistered", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				return state(a.register(p, params));
			}
		});
		final GpsPlatform.Function deviceLogin = platform.function("Login2");
		GpsPlatform.Function login = new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Account u = a.account(params.get("Name"));
				if (u == null)
					return deviceLogin.call(p, params);
				if (!u.password.equals(params.get("Pass")))
					return state(1001);
				JsonObject o = new JsonObject();
				o.addProperty("state", 0);
				o.addProperty("loginType", 0);
				JsonObject info = new JsonObject();
				info.addProperty("userID", u.userID);
				info.addProperty("userName", u.userName);
				info.addProperty("loginName", u.loginName);
				info.addProperty("timeZone", "8");
				o.add("userInfo", info);
				return o.toString();
			}
		};
		platform.register("Login", login);
		platform.register("Login2", login);
		final GpsPlatform.Function deviceList = platform.function("GetDeviceList");
		platform.register("GetDeviceList", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Account u = "0".equals(params.get("TypeID")) ? a.account(Integer.parseInt(params.get("ID").trim())) : null;
				if (u == null)
					return deviceList.call(p, params);
				JsonArray arr = new JsonArray();
				for (int id : u.deviceIds) {
					Map<String, String> one = new java.util.HashMap<String, String>(params);
					one.put("ID", String.valueOf(id));
					one.put("TypeID", "1");
					arr.addAll(JsonParser.parseString(deviceList.call(p, one)).getAsJsonObject().getAsJsonArray("arr"));
				}
				JsonObject o = new JsonObject();
				o.addProperty("state", 0);
				o.add("arr", arr);
				return o.toString();
			}
		});
	}

	// 2001 registered; 1001 IMEI unknown; 1002 login name, password or user name empty;
	// 1003 login name taken; 1004 IMEI already registered
	private synchronized int register(GpsPlatform p, Map<String, String> params) {
		String userName = value(params, "UserName"), loginName = value(params, "LoginName"),
				password = value(params, "Password");
		if (userName.isEmpty() || loginName.isEmpty() || password.isEmpty())
			return 1002;
		GpsPlatform.Device d = p.deviceByImei(value(params, "IMEI"));
		if (d == null)
			return 1001;
		if (account(loginName) != null)
			return 1003;
		for (Account u : accounts)
			if (u.deviceIds.contains(d.id))
				return 1004;
		Account u = new Account();
		u.userID = nextUserId++;
		u.userName = userName;
		u.loginName = loginName;
		u.password = password;
		u.deviceIds.add(d.id);
		accounts.add(u);
		if (!value(params, "SIM").isEmpty())
			d.phone = value(params, "SIM");
		d.userName = value(params, "Contact");
		d.cellPhone = value(params, "Phone");
		return 2001;
	}

	private synchronized Account account(String loginName) {
		for (Account u : accounts)
			if (u.loginName.equals(loginName))
				return u;
		return null;
	}

	private synchronized Account account(int userID) {
		for (Account u : accounts)
			if (u.userID == userID)
				return u;
		return null;
	}

	private static String value(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	private static String state(int state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o.toString();
	}
}
