// Stands in for the GPS platforms' HTTP GET device-setting calls (part of the GPS platform stand-in, see
// GpsPlatform): OpenAPI.asmx/<Function>?IMEI=... that util.JiMiApi builds (family numbers, SOS numbers,
// white list, ring mode, timed location; answer: JSON with state 100 ok / 1001 device offline / 1002 no
// such device, inside an XML <string>), and API/OpenAPIV2.asmx/SendFNCommand and WhiteNameSet that
// util.WanQinApi builds (answer: the command id, or 1001 / 1002, inside an XML <int>). Each setting is
// sent to the device as a command and kept in the device's settings. Plain stand-in, loopback only.
package wjx.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GpsDeviceApi {

	/** Command types of the setting calls (internal to the stand-in). */
	public static final int FAMILY = 1201;
	public static final int SOS = 1202;
	public static final int WHITE = 1203;
	public static final int RING_MODE = 1204;
	public static final int TIME_LOCATION = 1205;
	public static final int WANQIN_FAMILY = 1211;
	public static final int WANQIN_WHITE = 1212;

	private static final String NS = "http://tempuri.org/";

	/** Adds the GET contexts to the server and the commands to the platform. */
	public static void install(HttpServer server, final GpsPlatform platform) {
		registerCommands(platform);
		server.createContext("/OpenAPI.asmx/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				SchoolServer.Request r = SchoolServer.Request.read(ex);
				String fn = r.path.substring(r.path.lastIndexOf('/') + 1);
				String answer;
				synchronized (platform) {
					answer = jiMi(platform, fn, r.params).toString();
				}
				send(ex, "<string xmlns=\"" + NS + "\">" + escape(answer) + "</string>");
			}
		});
		server.createContext("/API/OpenAPIV2.asmx/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				SchoolServer.Request r = SchoolServer.Request.read(ex);
				String fn = r.path.substring(r.path.lastIndexOf('/') + 1);
				String answer;
				synchronized (platform) {
					answer = wanQin(platform, fn, r.params);
				}
				if (answer == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				send(ex, "<int xmlns=\"" + NS + "\">" + escape(answer) + "</int>");
			}
		});
	}

	private static JsonObject jiMi(GpsPlatform p, String fn, Map<String, String> params) {
		GpsPlatform.Device d = p.deviceByImei(param(params, "IMEI"));
		if (d == null)
			return state(1002, "设备不存在");
		if (fn.equals("GetFamilyNumberNew")) {
			JsonObject o = state(100, "");
			for (int i = 1; i <= 4; i++) {
				o.addProperty("name" + i, setting(d, "FamilyName" + i));
				o.addProperty("number" + i, setting(d, "FamilyNumber" + i));
			}
			return o;
		}
		String id = String.valueOf(d.id);
		String sent;
		if (fn.equals("SetFamilyAndSOS") || fn.equals("SetFamilyNumber")) {
			sent = p.sendCommand(id, FAMILY, pairs(params, 3));
			if (fn.equals("SetFamilyAndSOS") && !isCode(sent))
				sent = p.sendCommand(id, SOS, param(params, "Number1"), param(params, "Number2"), param(params, "Number3"));
		} else if (fn.equals("SetSOSNumber")) {
			sent = p.sendCommand(id, SOS, param(params, "SOS1"), param(params, "SOS2"), param(params, "SOS3"));
		} else if (fn.equals("SetWhiteNumber")) {
			sent = p.sendCommand(id, WHITE, pairs(params, 15));
		} else if (fn.equals("SetRingMode")) {
			sent = p.sendCommand(id, RING_MODE, param(params, "Mode"));
		} else if (fn.equals("SetTimeLocation")) {
			sent = p.sendCommand(id, TIME_LOCATION, param(params, "Interval"));
		} else {
			return state(2001, "未知的接口");
		}
		if ("1001".equals(sent))
			return state(1001, "设备不在线");
		return state(100, "设置成功");
	}

	/** The answer text, or null for a function the stand-in does not have. */
	private static String wanQin(GpsPlatform p, String fn, Map<String, String> params) {
		if (fn.equals("SendFNCommand"))
			return p.sendCommand(param(params, "DeviceID"), WANQIN_FAMILY, numbered(params, "Param", 8));
		if (fn.equals("WhiteNameSet"))
			return p.sendCommand(param(params, "deviceID"), WANQIN_WHITE, pairs(params, 15));
		return null;
	}

	private static void registerCommands(GpsPlatform platform) {
		// parameters name1, number1, name2, number2, ...
		platform.registerCommand(FAMILY, keep("FamilyName", "FamilyNumber"));
		platform.registerCommand(WHITE, keep("WhiteName", "WhiteNumber"));
		platform.registerCommand(WANQIN_FAMILY, keep("FamilyName", "FamilyNumber"));
		platform.registerCommand(WANQIN_WHITE, keep("WhiteName", "WhiteNumber"));
		platform.registerCommand(SOS, new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				for (int i = 0; i < c.params.length; i++)
					d.settings.put("SOS" + (i + 1), c.params[i]);
				return GpsSettings.SET_OK;
			}
		});
		platform.registerCommand(RING_MODE, one("RingMode"));
		platform.registerCommand(TIME_LOCATION, one("TimeLocation"));
	}

	private static GpsPlatform.CommandHandler keep(final String name, final String number) {
		return new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				for (int i = 0; i + 1 < c.params.length; i += 2) {
					d.settings.put(name + (i / 2 + 1), c.params[i]);
					d.settings.put(number + (i / 2 + 1), c.params[i + 1]);
				}
				return GpsSettings.SET_OK;
			}
		};
	}

	private static GpsPlatform.CommandHandler one(final String name) {
		return new GpsPlatform.CommandHandler() {
			public String handle(GpsPlatform p, GpsPlatform.Device d, GpsPlatform.Command c) {
				d.settings.put(name, c.params.length > 0 ? c.params[0] : "");
				return GpsSettings.SET_OK;
			}
		};
	}

	/** A setting of the device, "" while none was sent. */
	public static String setting(GpsPlatform.Device d, String name) {
		String v = GpsSettings.setting(d, name);
		return v == null ? "" : v;
	}

	private static String[] pairs(Map<String, String> params, int count) {
		String[] a = new String[count * 2];
		for (int i = 0; i < count; i++) {
			a[2 * i] = param(params, "Name" + (i + 1));
			a[2 * i + 1] = param(params, "Number" + (i + 1));
		}
		return a;
	}

	private static String[] numbered(Map<String, String> params, String prefix, int count) {
		String[] a = new String[count];
		for (int i = 0; i < count; i++)
			a[i] = param(params, prefix + (i + 1));
		return a;
	}

	private static boolean isCode(String sent) {
		return "1001".equals(sent) || "1002".equals(sent);
	}

	private static String param(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	private static JsonObject state(int state, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		o.addProperty("state_msg", msg);
		return o;
	}

	private static void send(HttpExchange ex, String xml) throws IOException {
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
