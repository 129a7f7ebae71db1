// Stands in for the GPS platform's history, geofence, service-provider and fault functions (part of the
// GPS platform stand-in, see GpsPlatform): GetDevicesHistory, GetGeofenceList, SendGeofenceNew2/New3,
// SendGeofenceEdit/Edit2, DeleteGeofenceNew1, GetParentUser and GetFaultList. Each device's track points,
// fences and faults are kept in memory; the seed's devices get a morning trip on each of the three days
// before the server starts. Plain stand-in, loopback only.
package wjx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GpsHistory {

	public static class Point {
		public int id;
		public Date date;
		public double lat;
		public double lng;
		public String speed;
		public int course;
	}

	public static class Fence {
		public int id;
		public int fenceNo;
		public String name;
		public String lat;
		public String lng;
		/** metres */
		public int radius;
		/** "IN", "OUT" or "" (both) */
		public String alarmType;
		/** "0" platform, "1" platform and SMS, "" not given */
		public String alarmModel;
		public String address;
	}

	public static class Fault {
		public int id;
		public Date date;
		public String code;
		public String detail;
	}

	/**
	 * The service provider (dealer) of a device: GetParentUser's UserName, FirstName, CellPhone, Address.
	 * The seed's devices have their own (seed.json); any other device gets this one.
	 */
	public static class Provider {
		public String name = "平安守护定位服务中心";
		public String contact = "王经理";
		public String phone = "010-12345678";
		public String address = "北京市东城区东长安街1号";
	}

	private static final Map<GpsPlatform, GpsHistory> INSTANCES = new HashMap<GpsPlatform, GpsHistory>();

	private final GpsPlatform platform;
	private final Map<Integer, List<Point>> points = new HashMap<Integer, List<Point>>();
	private final Map<Integer, List<Fence>> fences = new HashMap<Integer, List<Fence>>();
	private final Map<Integer, List<Fault>> faults = new HashMap<Integer, List<Fault>>();
	private final Map<Integer, Provider> providers = new HashMap<Integer, Provider>();
	private int nextPointId = 1;
	private int nextFenceId = 1;
	private int nextFaultId = 1;

	private GpsHistory(GpsPlatform platform) {
		this.platform = platform;
	}

	/** The history kept for this platform (after install). */
	public static synchronized GpsHistory of(GpsPlatform platform) {
		return INSTANCES.get(platform);
	}

	// ---- the store (locked on the platform, as its functions are) ----

	public Point addPoint(GpsPlatform.Device d, Date date, double lat, double lng, String speed) {
		synchronized (platform) {
			Point pt = new Point();
			pt.id = nextPointId++;
			pt.date = date;
			pt.lat = lat;
			pt.lng = lng;
			pt.speed = speed;
			List<Point> list = list(points, d.id);
			int i = list.size();
			while (i > 0 && list.get(i - 1).date.after(date))
				i--;
			list.add(i, pt);
			return pt;
		}
	}

	public Fault addFault(GpsPlatform.Device d, Date date, String code, String detail) {
		synchronized (platform) {
			Fault f = new Fault();
			f.id = nextFaultId++;
			f.date = date;
			f.code = code;
			f.detail = detail;
			list(faults, d.id).add(f);
			return f;
		}
	}

	/** A fence the device already has (radius in metres, alarm type "IN", "OUT" or ""), numbered next. */
	public Fence addFence(GpsPlatform.Device d, String name, double lat, double lng, int radius, String alarmType) {
		synchronized (platform) {
			Fence f = new Fence();
			f.id = nextFenceId++;
			f.name = name;
			f.lat = String.valueOf(lat);
			f.lng = String.valueOf(lng);
			f.radius = radius;
			f.alarmType = alarmType;
			f.alarmModel = "";
			f.address = GpsPlatform.address(lat, lng);
			List<Fence> list = list(fences, d.id);
			f.fenceNo = freeNumber(list);
			list.add(f);
			return f;
		}
	}

	/** The lowest fence number not in use. */
	private static int freeNumber(List<Fence> list) {
		int no = 1;
		for (boolean taken = true; taken; ) {
			taken = false;
			for (Fence other : list)
				if (other.fenceNo == no) {
					no++;
					taken = true;
				}
		}
		return no;
	}

	/** The device's fences (a copy). */
	public List<Fence> fences(GpsPlatform.Device d) {
		synchronized (platform) {
			return new ArrayList<Fence>(list(fences, d.id));
		}
	}

	public Provider provider(GpsPlatform.Device d) {
		synchronized (platform) {
			Provider p = providers.get(d.id);
			if (p == null) {
				p = new Provider();
				providers.put(d.id, p);
			}
			return p;
		}
	}

	/** Gives the device its own service provider. */
	public void setProvider(GpsPlatform.Device d, Provider p) {
		synchronized (platform) {
			providers.put(d.id, p);
		}
	}

	private static <T> List<T> list(Map<Integer, List<T>> map, int deviceId) {
		List<T> l = map.get(deviceId);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(deviceId, l);
		}
		return l;
	}

	/** How many fences a device type holds (the app's own table). */
	public static int fenceLimit(String type) {
		for (String t : new String[] { "GS200", "GS503D", "GT06N", "GT100", "GT200", "GT230", "GT250", "GT280", "GT600",
				"PA100", "PA200", "TR03D", "WK03D", "ET100", "ET130", "ET150", "ET200", "GK306D" })
			if (t.equals(type))
				return 1;
		for (String t : new String[] { "GK309", "GS100", "GT300", "TR300", "GW100" })
			if (t.equals(type))
				return 5;
		return 10;
	}

	// ---- helpers ----

	private static String param(Map<String, String> params, String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	private static int intParam(Map<String, String> params, String name, int dflt) {
		try {
			return Integer.parseInt(param(params, name));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static JsonObject state(int state) {
		JsonObject o = new JsonObject();
		o.addProperty("state", state);
		return o;
	}

	/** "yyyy-MM-dd H:mm" (the app's range) or "yyyy-MM-dd HH:mm:ss" (a point's date); null if neither. */
	private static Date parse(String s) {
		for (String pattern : new String[] { "yyyy-MM-dd H:mm:ss", "yyyy-MM-dd H:mm" }) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(pattern);
				f.setLenient(false);
				return f.parse(s);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	/** "1002" unknown device, "1001" offline, null when the fence may be written. */
	private static String refuse(GpsPlatform.Device d) {
		if (d == null)
			return "1002";
		if (!d.isOnline())
			return "1001";
		return null;
	}

	/** Fills a fence from the request; false when the request's fields do not make a fence. */
	private static boolean fill(Fence f, Map<String, String> params, boolean withModel) {
		int steps = intParam(params, "Radius", 0);
		String name = param(params, "FenceName");
		double lat, lng;
		try {
			lat = Double.parseDouble(param(params, "Lat"));
			lng = Double.parseDouble(param(params, "Lng"));
		} catch (NumberFormatException e) {
			return false;
		}
		if (steps < 1 || name.length() == 0)
			return false;
		f.name = name;
		f.lat = param(params, "Lat");
		f.lng = param(params, "Lng");
		// the app sends the radius in its seek bar's 100 m steps and reads metres back
		f.radius = steps * 100;
		f.alarmType = param(params, "alarmType");
		f.alarmModel = withModel ? param(params, "alarmModel") : "";
		f.address = GpsPlatform.address(lat, lng);
		return true;
	}

	// ---- the functions ----

	/** Registers the functions on the platform and gives the seed's devices their morning trips. */
	public static void install(GpsPlatform platform) {
		final GpsHistory h = new GpsHistory(platform);
		synchronized (GpsHistory.class) {
			INSTANCES.put(platform, h);
		}
		for (GpsPlatform.Device d : platform.devices()) {
			for (int day = 3; day >= 1; day--) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, -day);
				c.set(Calendar.HOUR_OF_DAY, 7);
				c.set(Calendar.MINUTE, 30);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				for (int i = 0; i <= 20; i++) {
					h.addPoint(d, c.getTime(), d.lat - 0.02 + 0.001 * i, d.lng - 0.01 + 0.0005 * i, String.valueOf(i == 0 || i == 20 ? 0 : 5));
					c.add(Calendar.MINUTE, 1);
				}
			}
			h.addFault(d, new Date(), "P0562", "系统电压过低");
		}

		platform.register("GetDevicesHistory", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				String startStr = param(params, "StartTime");
				Date start = parse(startStr);
				Date end = parse(param(params, "EndTime"));
				if (start == null || end == null)
					return state(2001).toString();
				// a start with seconds is the last point of the batch before (the app goes on from
				// it), so that point is not sent again
				boolean after = startStr.split(":").length == 3;
				int count = Math.max(1, intParam(params, "SelectCount", 200));
				JsonObject o = state(0);
				JsonArray arr = new JsonArray();
				Point last = null;
				for (Point pt : list(h.points, d.id)) {
					if (arr.size() >= count)
						break;
					if (pt.date.before(start) || (after && pt.date.equals(start)) || pt.date.after(end))
						continue;
					JsonObject e = new JsonObject();
					e.addProperty("date", GpsPlatform.format(pt.date));
					e.addProperty("lat", String.valueOf(pt.lat));
					e.addProperty("lng", String.valueOf(pt.lng));
					e.addProperty("s", pt.speed);
					e.addProperty("c", String.valueOf(pt.course));
					e.addProperty("stop", "0".equals(pt.speed) ? "1" : "0");
					e.addProperty("stm", "0");
					e.addProperty("i", "0");
					e.addProperty("id", pt.id);
					e.addProperty("dataType", "1");
					arr.add(e);
					last = pt;
				}
				o.add("devices", arr);
				o.addProperty("lastLocationID", last == null ? 0 : last.id);
				o.addProperty("lastDeviceUtcDate", last == null ? "" : GpsPlatform.format(last.date));
				return o.toString();
			}
		});

		platform.register("GetGeofenceList", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				JsonObject o = state(0);
				JsonArray arr = new JsonArray();
				for (Fence f : list(h.fences, d.id)) {
					JsonObject e = new JsonObject();
					e.addProperty("id", f.id);
					e.addProperty("name", f.name);
					e.addProperty("latitude", f.lat);
					e.addProperty("longitude", f.lng);
					e.addProperty("radius", f.radius);
					e.addProperty("AlarmType", f.alarmType);
					e.addProperty("fenceNo", f.fenceNo);
					e.addProperty("AlarmModel", f.alarmModel);
					e.addProperty("Address", f.address);
					arr.add(e);
				}
				o.add("arr", arr);
				return o.toString();
			}
		});

		// new fence: "1000" saved, "2005" the device type's fences are all taken, "3001" not a fence
		GpsPlatform.Function add = new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				String refused = refuse(d);
				if (refused != null)
					return refused;
				List<Fence> list = list(h.fences, d.id);
				if (list.size() >= fenceLimit(d.type))
					return "2005";
				Fence f = new Fence();
				if (!fill(f, params, params.containsKey("alarmModel")))
					return "3001";
				f.id = h.nextFenceId++;
				f.fenceNo = freeNumber(list);
				list.add(f);
				return "1000";
			}
		};
		platform.register("SendGeofenceNew2", add);
		platform.register("SendGeofenceNew3", add);

		// fence changed: "1000" saved, "2001" no such fence (a stale list), "3001" not a fence
		GpsPlatform.Function edit = new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				String refused = refuse(d);
				if (refused != null)
					return refused;
				int id = intParam(params, "GeofenceID", -1);
				for (Fence f : list(h.fences, d.id))
					if (f.id == id) {
						Fence changed = new Fence();
						if (!fill(changed, params, params.containsKey("alarmModel")))
							return "3001";
						f.name = changed.name;
						f.lat = changed.lat;
						f.lng = changed.lng;
						f.radius = changed.radius;
						f.alarmType = changed.alarmType;
						f.alarmModel = changed.alarmModel;
						f.address = changed.address;
						return "1000";
					}
				return "2001";
			}
		};
		platform.register("SendGeofenceEdit", edit);
		platform.register("SendGeofenceEdit2", edit);

		// fence deleted (by its id and number): "1000", also when it was gone already
		platform.register("DeleteGeofenceNew1", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				String refused = refuse(d);
				if (refused != null)
					return refused;
				int id = intParam(params, "GeofenceID", -1);
				int no = intParam(params, "FenceNo", -1);
				List<Fence> list = list(h.fences, d.id);
				for (int i = 0; i < list.size(); i++)
					if (list.get(i).id == id && list.get(i).fenceNo == no)
						list.remove(i);
				return "1000";
			}
		});

		// the provider of a device (loginType 1: ID is a device); there are no user accounts here
		platform.register("GetParentUser", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = intParam(params, "loginType", 0) == 1 ? p.device(param(params, "ID")) : null;
				if (d == null)
					return state(2002).toString();
				Provider pr = h.provider(d);
				JsonObject o = state(10000);
				o.addProperty("UserName", pr.name);
				o.addProperty("FirstName", pr.contact);
				o.addProperty("CellPhone", pr.phone);
				o.addProperty("Address", pr.address);
				return o.toString();
			}
		});

		// the device's faults, newest first, a page at a time
		platform.register("GetFaultList", new GpsPlatform.Function() {
			public String call(GpsPlatform p, Map<String, String> params) {
				GpsPlatform.Device d = p.device(param(params, "DeviceID"));
				if (d == null)
					return state(2002).toString();
				int page = Math.max(1, intParam(params, "PageIndex", 1));
				int size = Math.max(1, intParam(params, "PageSize", 10));
				List<Fault> list = new ArrayList<Fault>(list(h.faults, d.id));
				JsonObject o = state(0);
				JsonArray arr = new JsonArray();
				for (int i = list.size() - 1 - (page - 1) * size; i >= 0 && arr.size() < size; i--) {
					Fault f = list.get(i);
					JsonObject e = new JsonObject();
					e.addProperty("id", f.id);
					e.addProperty("deviceUtcTime", GpsPlatform.format(f.date));
					e.addProperty("faultCode", f.code);
					e.addProperty("faultDetail", f.detail);
					arr.add(e);
				}
				o.add("arr", arr);
				return o.toString();
			}
		});
	}
}
