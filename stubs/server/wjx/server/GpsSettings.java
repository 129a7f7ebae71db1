// Stands in for the GPS platform's device-setting functions (part of the GPS platform stand-in, see
// GpsPlatform): GetDeviceSetting, GetDeviceSettingALL, GetDeviceCommandByNewAll, GetDeviceCommandBy306D,
// SendDeviceCommandBy306D and the family-number functions, plus what a device does with each setting
// command (SendDeviceCommand). A setting sent is kept in the device's settings and read back. Plain
// stand-in, loopback only.
package wjx.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GpsSettings {

	/** Command types of the family-number functions (internal to the stand-in). */
	public static final int FAMILY_SET = 1101;
	public static final int FAMILY_DELETE = 1102;
	public static final int FAMILY_QUERY = 1103;

	/** The device's answer to a setting command. */
	public static final String SET_OK = "设置成功";

	/** A new device's settings. */
	private static final Map<String, String> DEFAULTS = new LinkedHashMap<String, String>();
	static {
		DEFAULTS.put("TimingSet", "30");
		DEFAULTS.put("GPSTimer", "60");
		DEFAULTS.put("LBSTimer", "10");
		DEFAULTS.put("ShutdownSet", "0");
		DEFAULTS.put("TinkleSet", "0");
		DEFAULTS.put("SelectTinkle", "1");
		DEFAULTS.put("SOSAlarm", "1");
		DEFAULTS.put("SOSAlarmMode", "1");
		// alerts: "ON|OFF,type"
		DEFAULTS.put("ChangeCard", "OFF,0");
		DEFAULTS.put("LowPower", "ON,0");
		DEFAULTS.put("BlindZone", "OFF,0");
		DEFAULTS.put("PowerOn", "OFF,0");
		DEFAULTS.put("PowerOff", "OFF,0");
		// by command code: speed alarm "switch,type,time,speed"; vibration "switch,mode";
		// operating mode "mode,interval"; tracking mode "switch,interval,duration"; reference time "HH:mm";
		// GK306D SOS "switch,mode,count"
		DEFAULTS.put("53", "0,0,30,80");
		DEFAULTS.put("85", "0,0");
		DEFAULTS.put("124", "1,60");
		DEFAULTS.put("129", "0,30,600");
		DEFAULTS.put("130", "08:00");
		DEFAULTS.put("114", "1,1,1");
		DEFAULTS.put("FamilyNumber1", "");
		DEFAULTS.put("FamilyNumber2", "");
	}

	/** A setting of the device (its default until one is sent). */
	public static String setting(GpsPlatform.Device d, String name) {
		String v = d.settings.get(name);
		return v != null ? v : DEFAULTS.get(name);
	}

	private static int intSetting(GpsPlatform.Device d, String name) {
		try {
			return Integer.parseInt(setting(d, name).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String param(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private static String param(GpsPlatform.Command c, int i) {
		return c.params != null && i < c.params.length && c.params[i] != null ? c.params[i] : "";
	}

	/** Stores parameter 1 of the command under one setting name. */
	private static GpsPlatform.CommandHandler store(final String name) {
		return new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				d.settings.put(name, param(c, 0));
				return SET_OK;
			}
		};
	}

	/** An alert switch (parameter 1: 1 on / 0 off) and its type (parameter 2), kept as "ON|OFF,type". */
	private static GpsPlatform.CommandHandler alert(final String name) {
		return new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				d.settings.put(name, ("1".equals(param(c, 0)) ? "ON" : "OFF") + "," + param(c, 1));
				return SET_OK;
			}
		};
	}

	/** The parameters joined with commas, kept under the code the screens read it back with. */
	private static GpsPlatform.CommandHandler joined(final String code, final int count) {
		return new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < count; i++) {
					if (i > 0)
						b.append(',');
					b.append(param(c, i));
				}
				d.settings.put(code, b.toString());
				return SET_OK;
			}
		};
	}

	private static JsonObject value(int state, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		o.addProperty("value", value);
		return o;
	}

	/** Registers the setting functions and commands on the platform. */
	public static void install(GpsPlatform platform) {
		platform.register("GetDeviceSetting", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				JsonObject o = new JsonObject();
				if (d == null) {
					o.addProperty("state", 1002);
					return o.toString();
				}
				o.addProperty("state", 0);
				o.addProperty("deviceID", d.id);
				for (String name : new String[] { "ChangeCard", "LowPower", "BlindZone", "PowerOn", "PowerOff" })
					o.addProperty(name, setting(d, name).startsWith("ON") ? 1 : 0);
				for (String name : new String[] { "GPSTimer", "LBSTimer", "TimingSet", "ShutdownSet", "TinkleSet",
						"SelectTinkle", "SOSAlarm", "SOSAlarmMode" })
					o.addProperty(name, intSetting(d, name));
				return o.toString();
			}
		});

		platform.register("GetDeviceSettingALL", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				JsonObject o = new JsonObject();
				if (d == null) {
					o.addProperty("state", 1002);
					return o.toString();
				}
				o.addProperty("state", 10000);
				for (String name : new String[] { "ChangeCard", "LowPower", "PowerOn", "PowerOff", "BlindZone" })
					o.addProperty(name, setting(d, name));
				return o.toString();
			}
		});

		GpsPlatform.Function byCode = new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				if (d == null)
					return value(1002, "").toString();
				String v = setting(d, param(params, "Code").trim());
				return v == null ? value(2001, "").toString() : value(100, v).toString();
			}
		};
		platform.register("GetDeviceCommandByNewAll", byCode);
		platform.register("GetDeviceCommandBy306D", byCode);

		// GK306D: the code is the command type, the parameters come comma-separated
		platform.register("SendDeviceCommandBy306D", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				int code;
				try {
					code = Integer.parseInt(param(params, "Code").trim());
				} catch (NumberFormatException e) {
					code = -1;
				}
				return p.sendCommand(param(params, "DeviceID"), code, param(params, "Params").split(","));
			}
		});

		platform.registerCommand(1, store("TimingSet"));
		platform.registerCommand(2, store("ShutdownSet"));
		platform.registerCommand(9, store("SelectTinkle"));
		platform.registerCommand(15, store("GPSTimer"));
		platform.registerCommand(16, store("LBSTimer"));
		platform.registerCommand(0x11, store("TinkleSet"));
		platform.registerCommand(4, alert("ChangeCard"));
		platform.registerCommand(5, alert("LowPower"));
		platform.registerCommand(6, alert("BlindZone"));
		platform.registerCommand(7, alert("PowerOn"));
		platform.registerCommand(8, alert("PowerOff"));
		// 13: metres, seconds, panel (0 LBS: the metres / 1 GPS: the seconds)
		platform.registerCommand(13, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				if ("0".equals(param(c, 2)))
					d.settings.put("LBSTimer", param(c, 0));
				else
					d.settings.put("GPSTimer", param(c, 1));
				return SET_OK;
			}
		});
		// 19: SOS switch and mode
		platform.registerCommand(19, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				d.settings.put("SOSAlarm", param(c, 0));
				d.settings.put("SOSAlarmMode", param(c, 1));
				return SET_OK;
			}
		});
		// 14: speed alarm: switch, type, "time,speed"
		platform.registerCommand(14, joined("53", 3));
		platform.registerCommand(20, joined("85", 2));
		platform.registerCommand(38, joined("124", 2));
		platform.registerCommand(0x27, joined("129", 3));
		platform.registerCommand(40, joined("130", 1));
		// GK306D SOS: sent with code 119, read back with code 114
		platform.registerCommand(119, joined("114", 3));

		platform.register("FamilyNumberSet", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				return p.sendCommand(param(params, "deviceID"), FAMILY_SET, param(params, "Number1"), param(params, "Number2"));
			}
		});
		platform.register("FamilyNumberDelete", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				return p.sendCommand(param(params, "deviceID"), FAMILY_DELETE, param(params, "Number1"), param(params, "Number2"));
			}
		});
		platform.register("FamilyNumberQuery", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				return p.sendCommand(param(params, "deviceID"), FAMILY_QUERY);
			}
		});
		// set: a number given fills its slot
		platform.registerCommand(FAMILY_SET, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				for (int i = 0; i < 2; i++)
					if (param(c, i).trim().length() > 0)
						d.settings.put("FamilyNumber" + (i + 1), param(c, i).trim());
				return "亲情号码设置成功";
			}
		});
		// delete: the slots named ("1", "2") are emptied
		platform.registerCommand(FAMILY_DELETE, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				for (int i = 0; i < 2; i++) {
					String slot = param(c, i).trim();
					if (slot.equals("1") || slot.equals("2"))
						d.settings.put("FamilyNumber" + slot, "");
				}
				return "亲情号码删除成功";
			}
		});
		platform.registerCommand(FAMILY_QUERY, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				return "亲情号码1:" + setting(d, "FamilyNumber1") + ",亲情号码2:" + setting(d, "FamilyNumber2");
			}
		});
	}
}
