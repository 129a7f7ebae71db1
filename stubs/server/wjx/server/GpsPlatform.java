// Stands in for the GPS platform (a server that commands tracking devices): the SOAP 1.1 service
// OpenAPI.asmx that util.WebService of the GPS module calls. Devices (keyed by IMEI), their positions,
// settings, alarms and commands are held in memory. Plain stand-in, loopback only.
package wjx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class GpsPlatform {

	/** A SOAP function: the parameters by name (text), the answer is the text put into NameResult. */
	public interface Function {
		String call(GpsPlatform p, Map<String, String> params);
	}

	/** What a device does with a command of one type: returns its answer text, or null for no answer. */
	public interface CommandHandler {
		String handle(GpsPlatform p, Device d, Command c);
	}

	public static class Alarm {
		public int id;
		public int notificationType;
		public String deviceDate;
		public String address;
		public int dataType = 1;
		public boolean processed;
	}

	public static class Command {
		public String id;
		public int deviceId;
		public int type;
		public String[] params;
		/** The device's answer; null while it has not answered. */
		public String answer;
	}

	/** A device; a seed device gets its own phone and model from SchoolServer, others keep these defaults. */
	public static class Device {
		public int id;
		public String imei;
		public String name;
		public String password = "123456";
		public String type = "GT300";
		public String timeZone = "8";
		/** 1 moving, 2 static (online); 0, 3, 4 offline */
		public int status = 2;
		public double lat;
		public double lng;
		public String speed = "0";
		public int course;
		/** 1 GPS, 2 LBS, 3 WiFi, 4 network, -1 unknown */
		public int dataType = 1;
		public int acc;
		public String battery = "85%";
		public Date fixTime = new Date();
		public Date lastCommunication = new Date();
		public String phone = "";
		public String carNum = "";
		public String userName = "";
		public String cellPhone = "";
		public int speedLimit = 0;
		public int isShowAcc = 0;
		public int isCarDevice = 0;
		public String hireExpireTime = "2030-12-31";
		public String createTime = "2024-09-01";
		/** false: the device never answers a command (GetResponse stays empty) */
		public boolean answers = true;
		/** the device's settings by name (free for the setting functions) */
		public final Map<String, String> settings = new LinkedHashMap<String, String>();
		public final List<Alarm> alarms = new ArrayList<Alarm>();

		public boolean isOnline() {
			return status == 1 || status == 2;
		}
	}

	private static final String NS = "http://tempuri.org/";

	private final Map<String, Function> functions = new HashMap<String, Function>();
	private final Map<Integer, CommandHandler> commandHandlers = new HashMap<Integer, CommandHandler>();
	private final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	private int nextDeviceId = 101;
	private int nextAlarmId = 1;
	private int nextCommandId = 5001;

	public GpsPlatform() {
		registerBuiltins();
	}

	/** Adds the context /OpenAPI.asmx to the server, with one device per IMEI (name from the map). */
	public static GpsPlatform mount(HttpServer server, Map<String, String> imeiToName) {
		final GpsPlatform p = new GpsPlatform();
		int i = 0;
		for (Map.Entry<String, String> e : imeiToName.entrySet()) {
			Device d = p.addDevice(e.getKey(), e.getValue());
			d.lat = 39.9087 + 0.01 * i;
			d.lng = 116.3975 + 0.01 * i;
			p.addAlarm(d, 1, address(d.lat, d.lng));
			p.addAlarm(d, 3, address(d.lat, d.lng));
			i++;
		}
		server.createContext("/OpenAPI.asmx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				p.serve(ex);
			}
		});
		return p;
	}

	// ---- registry and device store (public for other helpers' functions) ----

	public synchronized void register(String name, Function f) {
		functions.put(name, f);
	}

	/** The function registered under this name (null if none). */
	public synchronized Function function(String name) {
		return functions.get(name);
	}

	public synchronized void registerCommand(int commandType, CommandHandler h) {
		commandHandlers.put(commandType, h);
	}

	public synchronized Device addDevice(String imei, String name) {
		Device d = new Device();
		d.id = nextDeviceId++;
		d.imei = imei;
		d.name = name;
		d.lat = 39.9087;
		d.lng = 116.3975;
		devices.put(d.id, d);
		return d;
	}

	public synchronized Device device(int id) {
		return devices.get(id);
	}

	/** The device with this id, the id given as text (null if not a number or unknown). */
	public synchronized Device device(String id) {
		try {
			return devices.get(Integer.parseInt(id.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized Device deviceByImei(String imei) {
		for (Device d : devices.values())
			if (d.imei.equals(imei))
				return d;
		return null;
	}

	public synchronized Collection<Device> devices() {
		return new ArrayList<Device>(devices.values());
	}

	public synchronized Alarm addAlarm(Device d, int notificationType, String address) {
		Alarm a = new Alarm();
		a.id = nextAlarmId++;
		a.notificationType = notificationType;
		a.address = address;
		a.deviceDate = format(new Date());
		d.alarms.add(a);
		return a;
	}

	public synchronized Command command(String id) {
		return commands.get(id);
	}

	/** The commands sent to a device, oldest first. */
	public synchronized List<Command> commands(Device d) {
		List<Command> list = new ArrayList<Command>();
		for (Command c : commands.values())
			if (c.deviceId == d.id)
				list.add(c);
		return list;
	}

	/**
	 * Sends a command: "1002" unknown device, "1001" device offline, otherwise the new command's id. An
	 * answering device answers at once through the handler of the command type (default "OK").
	 */
	public synchronized String sendCommand(String deviceId, int type, String... params) {
		Device d = device(deviceId);
		if (d == null)
			return "1002";
		if (!d.isOnline())
			return "1001";
		Command c = new Command();
		String id;
		do {
			id = String.valueOf(nextCommandId++);
		} while (id.contains("1000") || id.contains("1999"));
		c.id = id;
		c.deviceId = d.id;
		c.type = type;
		c.params = params;
		commands.put(c.id, c);
		if (d.answers) {
			CommandHandler h = commandHandlers.get(type);
			c.answer = h != null ? h.handle(this, d, c) : "OK";
		}
		d.lastCommunication = new Date();
		return c.id;
	}

	public static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Plain reverse geocoding: the coordinates in words. */
	public static String address(double lat, double lng) {
		return String.format(java.util.Locale.US, "北纬%.4f度,东经%.4f度附近", lat, lng);
	}

	private static int intParam(Map<String, String> params, String name, int dflt) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String str(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private static JsonObject state(int state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o;
	}

	// ---- the functions the module's tracking, alarm and detail screens call ----

	private void registerBuiltins() {
		Function login = new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Device d = p.deviceByImei(str(params, "Name"));
				if (d == null)
					return state(1002).toString();
				if (!d.password.equals(str(params, "Pass")))
					return state(1001).toString();
				JsonObject o = state(0);
				o.addProperty("loginType", 1);
				JsonObject info = new JsonObject();
				info.addProperty("deviceID", d.id);
				info.addProperty("deviceName", d.name);
				info.addProperty("timeZone", d.timeZone);
				o.add("deviceInfo", info);
				return o.toString();
			}
		};
		register("Login", login);
		register("Login2", login);

		register("GetDeviceList", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				JsonObject o = state(0);
				JsonArray arr = new JsonArray();
				// device login (TypeID 1): the list is the device itself; no user accounts here
				Device d = intParam(params, "TypeID", 0) == 1 ? p.device(str(params, "ID")) : null;
				if (d != null) {
					JsonObject e = new JsonObject();
					e.addProperty("id", d.id);
					e.addProperty("name", d.name);
					e.addProperty("car", d.carNum);
					e.addProperty("status", d.status);
					e.addProperty("icon", "");
					e.addProperty("groupID", 0);
					e.addProperty("latitude", String.valueOf(d.lat));
					e.addProperty("longitude", String.valueOf(d.lng));
					e.addProperty("type", d.type);
					e.addProperty("acc", d.acc);
					e.addProperty("isGT08", 0);
					e.addProperty("isShowAcc", d.isShowAcc);
					e.addProperty("isCarDevice", d.isCarDevice);
					arr.add(e);
				}
				o.add("arr", arr);
				return o.toString();
			}
		});

		register("GetTracking", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Device d = p.device(str(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				JsonObject o = state(0);
				o.addProperty("deviceUtcDate", format(d.fixTime));
				o.addProperty("latitude", String.valueOf(d.lat));
				o.addProperty("longitude", String.valueOf(d.lng));
				o.addProperty("speed", d.speed);
				o.addProperty("course", d.course);
				o.addProperty("isStop", d.status == 1 ? 0 : 1);
				o.addProperty("icon", "");
				o.addProperty("distance", "0");
				o.addProperty("acc", d.acc);
				o.addProperty("status", d.status);
				o.addProperty("lastCommunication", format(d.lastCommunication));
				o.addProperty("dataType", d.dataType);
				o.addProperty("Battery", d.battery);
				return o.toString();
			}
		});

		register("GetAddressByLatlng", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				try {
					return address(Double.parseDouble(str(params, "Lat")), Double.parseDouble(str(params, "Lng")));
				} catch (NumberFormatException e) {
					return "";
				}
			}
		});

		register("SendDeviceCommand", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				return p.sendCommand(str(params, "DeviceID"), intParam(params, "CommandType", -1),
						str(params, "Param1"), str(params, "Param2"), str(params, "Param3"));
			}
		});

		register("GetResponse", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Command c = p.command(str(params, "CommandID"));
				return c == null || c.answer == null ? "" : c.answer;
			}
		});

		// locate now (27; 199 with "5" on BD309/BD309W): the device turns on its GPS and answers
		CommandHandler locate = new CommandHandler() {
			public String handle(GpsPlatform p, Device d, Command c) {
				d.dataType = 1;
				d.fixTime = new Date();
				return "GPS已开启";
			}
		};
		registerCommand(27, locate);
		registerCommand(199, locate);

		// a text message to the device's screen (JiMiSendMessageActivity): the device keeps the last one
		registerCommand(60, new CommandHandler() {
			public String handle(GpsPlatform p, Device d, Command c) {
				d.settings.put("Message", c.params.length > 0 ? c.params[0] : "");
				return "OK";
			}
		});

		register("GetWarnListForJiMi", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				int pageNo = Math.max(1, intParam(params, "PageNo", 1));
				int pageCount = Math.max(1, intParam(params, "PageCount", 10));
				boolean processed = intParam(params, "ProcessType", 0) == 1;
				List<Device> of = new ArrayList<Device>();
				if (intParam(params, "TypeID", 1) == 1) {
					Device d = p.device(str(params, "ID"));
					if (d != null)
						of.add(d);
				}
				List<Object[]> rows = new ArrayList<Object[]>();
				for (Device d : of)
					for (int i = d.alarms.size() - 1; i >= 0; i--)
						if (d.alarms.get(i).processed == processed)
							rows.add(new Object[] { d, d.alarms.get(i) });
				JsonObject o = state(0);
				JsonArray arr = new JsonArray();
				for (int i = (pageNo - 1) * pageCount; i < rows.size() && i < pageNo * pageCount; i++) {
					Device d = (Device) rows.get(i)[0];
					Alarm a = (Alarm) rows.get(i)[1];
					JsonObject e = new JsonObject();
					e.addProperty("id", a.id);
					e.addProperty("deviceName", d.name);
					e.addProperty("notificationType", a.notificationType);
					e.addProperty("deviceDate", a.deviceDate);
					e.addProperty("address", a.address);
					e.addProperty("dataType", a.dataType);
					arr.add(e);
				}
				o.add("arr", arr);
				return o.toString();
			}
		});

		register("ClearWarnMessage", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				int id = intParam(params, "ExceptionID", -1);
				for (Device d : p.devices())
					for (Alarm a : d.alarms)
						if (a.id == id) {
							a.processed = true;
							return state(3001).toString();
						}
				return state(2002).toString();
			}
		});

		register("GetDeviceDetail", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Device d = p.device(str(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				JsonObject o = state(0);
				o.addProperty("id", d.id);
				o.addProperty("speedLimit", d.speedLimit);
				o.addProperty("name", d.name);
				o.addProperty("sn", d.imei);
				o.addProperty("type", d.type);
				o.addProperty("phone", d.phone);
				o.addProperty("carNum", d.carNum);
				o.addProperty("userName", d.userName);
				o.addProperty("cellPhone", d.cellPhone);
				o.addProperty("hireExpireTime", d.hireExpireTime);
				o.addProperty("createTime", d.createTime);
				return o.toString();
			}
		});

		// 3001 saved; 2002 no such device; 2001 not saved (a device needs a name)
		register("ModifyDeviceDetail", new Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				Device d = p.device(str(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				if (str(params, "Name").trim().length() == 0)
					return state(2001).toString();
				d.name = str(params, "Name");
				d.phone = str(params, "Phone");
				d.userName = str(params, "UserName");
				d.cellPhone = str(params, "CellPhone");
				d.carNum = str(params, "CarNum");
				return state(3001).toString();
			}
		});
	}

	// ---- SOAP 1.1 ----

	private void serve(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			byte[] req = readAll(ex.getRequestBody());
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(req));
			Element call = null;
			Node bodyNode = doc.getElementsByTagNameNS("*", "Body").item(0);
			for (Node n = bodyNode.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					call = (Element) n;
					break;
				}
			String name = call.getLocalName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					params.put(n.getLocalName(), n.getTextContent());
			Function fn;
			synchronized (this) {
				fn = functions.get(name);
			}
			if (fn == null)
				throw new IllegalArgumentException("unknown function " + name);
			String result;
			synchronized (this) {
				result = fn.call(this, params);
			}
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(result == null ? "" : result) + "</"
					+ name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		} catch (Exception e) {
			code = 500;
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
