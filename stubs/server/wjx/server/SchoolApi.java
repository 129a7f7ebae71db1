// Stand-in for the school backend's interface (index.php?r=...): every answer is computed from the
// seed (seed.json), what the app has posted (kept in memory here) and the request, in the JSON
// shapes the app's beans read. Status conventions as the app checks them: state 200 = success with
// state_msg otherwise; publish/multimedia answer success+id; a comment answers error:[];
// modifypass answers state_code+state_str; the EasyHttp calls read state/code as strings.
package wjx.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class SchoolApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK_NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed db;
    private final Map<String, Function<SchoolServer.Request, Object>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // What the app posts, kept in memory.
    private final List<Homework> homeworks = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final List<IdCardInfo> idCardInfos = new ArrayList<>();
    private final Set<String> reads = new HashSet<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> pushQueue = new HashMap<>();
    private final Map<String, String> imTokens = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, Integer> statistics = new HashMap<>();
    private int nextId = 1;
    /** Told of every device bound to a child (the child's record): the GPS platform learns it. */
    java.util.function.Consumer<Seed.Student> deviceBound = s -> { };
    private int nextOrderId = 1;

    static class Homework {
        String id, title, content, classid, courseid, senduid, finishtime, create;
        final List<String> images = new ArrayList<>();
        final List<String[]> audios = new ArrayList<>();
    }

    static class Notice {
        String id, title, content, classid, senduid, create;
        final List<String> images = new ArrayList<>();
    }

    static class Comment {
        String id, content, classid, senduid, create;
        final List<String> studentids = new ArrayList<>();
    }

    static class IdCardInfo {
        String id, parentid, studentid, productname, truename, idcardnum, idcardaddr;
        final Map<String, String> pictures = new LinkedHashMap<>();
    }

    static class Upload {
        final String contentType;
        final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    static Seed loadSeed() throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Gson().fromJson(r, Seed.class);
        }
    }

    SchoolApi(Seed seed) {
        this.db = seed;
        LocalDate today = LocalDate.now();
        for (Seed.Attendance a : db.attendance) {
            if (a.time == null) {
                a.time = today.minusDays(a.daysago) + " " + a.clock;
            }
        }
        for (Seed.Order o : db.orders) {
            nextOrderId = Math.max(nextOrderId, o.id + 1);
        }
        route("webInterface/login", this::login);
        route("webInterface/classlist", this::classList);
        route("webInterface/regtoken", this::regToken);
        route("webInterface/nickname", this::nickname);
        route("webInterface/appletoken", this::appleToken);
        route("push/pull", this::pushPull);
        route("webInterface/getclassfreinds", this::classFriends);
        route("webInterface/Class_ID", this::classIds);
        route("webInterface/contact", this::contact);
        route("webInterface/childreninfo", this::childrenInfo);
        route("webInterface/teacherinfo", this::teacherInfo);
        route("webInterface/changepass", this::changePass);
        route("webInterface/sendcode", this::sendCode);
        route("webInterface/modifypass", this::modifyPass);
        route("webInterface/Census", this::census);
        route("webInterface/TipsRedspot", this::tipsRedspot);
        route("webInterface/publish", this::publish);
        route("webInterface/multimedia", this::multimedia);
        route("webInterface/homeworkFile", this::homeworkList);
        route("webInterface/DeleteHomework", this::deleteHomework);
        route("webInterface/notice", this::noticeList);
        route("webInterface/notice_reply", this::noticeReply);
        route("webInterface/comment", this::commentList);
        route("webInterface/Commentmodel", r -> db.commentmodel);
        route("webInterface/students", this::students);
        route("webInterface/schedule", this::schedule);
        route("webInterface/score", this::score);
        route("webInterface/cexam", this::examList);
        route("webInterface/score2", this::subjectScores);
        route("webInterface/addExam", this::addExam);
        route("webInterface/scorepic", this::scorePic);
        route("webInterface/attence", this::attendance);
        route("webInterface/AttenceXinkaoq", this::attendance);
        route("webInterface/attencesign", this::attendanceSign);
        route("webInterface/AttenceTypeList", this::attendanceTypes);
        route("webInterface/FaceRead", this::faceRead);
        route("webInterface/FaceTeacher", this::faceTeacher);
        route("webInterface/devicenew", this::deviceNew);
        route("webInterface/getdevicetype", this::deviceType);
        route("web/devicetype", this::deviceType);
        route("webInterface/getdevicetypes", this::deviceTypes);
        route("webInterface/Getdevice4G", r -> familyNumbers(studentByImei(r.p("imei"))));
        route("webInterface/Getzzxdevice", r -> familyNumbers(studentByImei(r.p("imei"))));
        route("webInterface/Getfaxdevice", r -> familyNumbers(studentByTel(r.p("number"))));
        route("webInterface/Setdevice4Gand", r -> setFamilyNumbers(studentByImei(r.p("imei")), r, 3));
        route("webInterface/Setzzxdeviceand", r -> setFamilyNumbers(studentByImei(r.p("imei")), r, 3));
        route("webInterface/Setfaxdeviceand", r -> setFamilyNumbers(studentByTel(r.p("tnumber")), r, 4));
        route("webInterface/bind", this::bind);
        route("webInterface/bindlist", this::bindList);
        route("webInterface/binddel", this::bindDel);
        route("webInterface/happystudy", r -> pageUrl(r, "happystudy"));
        route("webInterface/babyback", r -> pageUrl(r, "babyback"));
        route("webInterface/VideoList", this::videoList);
        route("webInterface/Electronclass", this::electronClass);
        route("webInterface/statistics_add", this::statisticsAdd);
        route("webInterface/advertisement", this::advertisement);
        route("helper/typeList", this::faqTypes);
        route("helper/questionList", this::faqQuestions);
        route("credits/getStudentList", this::studentDevices);
        route("pay/mallStatus", this::mallStatus);
        route("pay/productList", this::productList);
        route("pay/idCardInfo", this::idCardInfo);
        route("pay/multimedia", this::idCardPicture);
        route("pay/submitOrder", this::submitOrder);
        route("pay/payHistory", this::payHistory);
        route("pay/payDetail", this::payDetail);
        route("pay/getTel", this::hotLine);
        route("app-interface/yong-hu-fu-wu-xie-yi", r -> textPage("用户服务协议"));
        route("app-interface/yin-si-bao-hu-xie-yi", r -> textPage("隐私保护协议"));
    }

    private void route(String r, Function<SchoolServer.Request, Object> f) {
        routes.put(r.toLowerCase(Locale.ROOT), f);
    }

    // ------------------------------------------------------------------ entry points

    synchronized String dispatch(SchoolServer.Request req) {
        String r = req.params.getOrDefault("r", "").trim().toLowerCase(Locale.ROOT);
        Function<SchoolServer.Request, Object> f = routes.get(r);
        if (f == null) {
            return gson.toJson(o("state", 404, "state_msg", "接口不存在"));
        }
        Object answer = f.apply(req);
        return answer instanceof String ? (String) answer : gson.toJson(answer);
    }

    synchronized String version(SchoolServer.Request req) {
        return gson.toJson(o("number", db.version.number, "status", db.version.status,
                "url", abs(req, db.version.url)));
    }

    /** The package that version.php names (the path without "/"): a small zip holding the version number; else null. */
    synchronized byte[] apk(String path) {
        if (!path.equals(db.version.url)) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(db.version.number.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The last child reported lost, or -1 while none is: the app opens the page of a new id. */
    synchronized String lastLostChild(SchoolServer.Request req) {
        if (db.lostchildren.isEmpty()) {
            return gson.toJson(o("childid", -1, "url", hostPath(req, "page/lost.html")));
        }
        Seed.LostChild c = db.lostchildren.get(db.lostchildren.size() - 1);
        return gson.toJson(o("childid", c.id, "url", hostPath(req, c.url)));
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    synchronized String pushToken(String key) {
        return pushTokens.get(key);
    }

    synchronized Map<String, Seed.Student> deviceImeis() {
        Map<String, Seed.Student> m = new LinkedHashMap<>();
        for (Seed.Student s : db.students) {
            if (!empty(s.imei)) {
                m.put(s.imei, s);
            }
        }
        return m;
    }

    /** The pages the answers link to: seed pages, the family-number page and the device page. */
    synchronized String page(SchoolServer.Request req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder body = new StringBuilder();
        String title;
        if (name.equals("qinqing")) {
            Seed.Student s = studentByImei(req.p("imei"));
            title = "亲情号设置";
            body.append("<p>").append(esc(s == null ? req.p("name") : s.name)).append("</p><ul>");
            if (s != null) {
                for (Seed.FamilyNumber f : numbersOf(s)) {
                    body.append("<li>").append(esc(f.name)).append(" ").append(esc(f.number)).append("</li>");
                }
            }
            body.append("</ul>");
        } else if (name.equals("device")) {
            Seed.Student s = studentByImei(req.p("imei"));
            if (s == null) {
                return null;
            }
            title = s.name;
            body.append("<p>设备 ").append(esc(s.imei)).append("</p><p>").append(esc(className(s.classid))).append("</p>");
        } else if (name.equals("jiaoshi") || name.equals("jiazhang")) {
            // the electronic class brand: the class's notices, for a teacher (accountno = teacher) or a child
            title = "电子班牌";
            List<String> cids = new ArrayList<>();
            Seed.Teacher t = name.equals("jiaoshi") ? teacher(req.p("accountno")) : null;
            Seed.Student s = name.equals("jiazhang") ? student(req.p("accountno")) : null;
            if (t != null) {
                cids.addAll(t.classes);
            } else if (s != null) {
                cids.add(s.classid);
            } else {
                return null;
            }
            body.append("<p>").append(esc(req.p("personname"))).append(" ").append(esc(req.p("DepName"))).append("</p><ul>");
            for (int i = notices.size() - 1; i >= 0; i--) {
                Notice n = notices.get(i);
                if (cids.contains(n.classid)) {
                    body.append("<li>").append(esc(className(n.classid))).append(" ").append(esc(n.title))
                            .append(" ").append(esc(n.create)).append("</li>");
                }
            }
            body.append("</ul>");
        } else if (name.equals("lost")) {
            title = "丢失儿童";
            body.append("<p>暂无</p>");
        } else if (db.pages.containsKey(name)) {
            title = db.pages.get(name);
        } else if (name.equals("gongneng")) {
            title = "功能介绍";
        } else if (name.equals("real_name_rule")) {
            title = "实名上网制度";
        } else if (name.equals("network_access_protocol")) {
            title = "网络平台接入协议";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The agreements the login screen links to: an HTML page (SchoolServer sends it as text/html). */
    private String textPage(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(db.school.name) + "</p></body></html>";
    }

    // ------------------------------------------------------------------ accounts

    private Object login(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        String password = r.p("password");
        if (empty(mobile) || empty(password)) {
            return o("state", 201, "state_msg", "请输入手机号和密码");
        }
        if ("1".equals(r.p("isteacher"))) {
            Seed.Teacher t = teacherByMobile(mobile);
            if (t == null) {
                return o("state", 202, "state_msg", "该教师账号不存在");
            }
            if (!password.equals(t.password)) {
                return o("state", 201, "state_msg", "密码错误，请重新输入");
            }
            return o("state", 200, "state_msg", "登录成功", "id", t.id, "mobile", t.mobile, "name", t.name,
                    "aurora", imPassword(t.mobile), "logoarr", logoarr(r), "schoolid", db.school.id,
                    "rctoken", imTokens.getOrDefault(t.mobile, ""), "siteurl", abs(r, db.school.siteurl),
                    "schoolname", db.school.name, "remenjingxuan", hotImages(r));
        }
        Seed.Parent p = parentByMobile(mobile);
        if (p == null) {
            return o("state", 202, "state_msg", "该家长账号不存在");
        }
        if (!password.equals(p.password)) {
            return o("state", 201, "state_msg", "密码错误，请重新输入");
        }
        JsonArray children = new JsonArray();
        for (String sid : p.children) {
            Seed.Student s = student(sid);
            if (s != null) {
                children.add(studentJson(r, s));
            }
        }
        return o("state", 200, "state_msg", "登录成功", "aurora", imPassword(p.mobile),
                "parents", o("id", p.id, "mobile", p.mobile, "name", p.name, "schoolid", db.school.id,
                        "rctoken", imTokens.getOrDefault(p.mobile, "")),
                "student", children, "logoarr", logoarr(r), "remenjingxuan", hotImages(r),
                "qinqinghao", abs(r, "page/qinqing.html?from=app"));
    }

    private JsonObject studentJson(SchoolServer.Request r, Seed.Student s) {
        Seed.Clazz c = clazz(s.classid);
        return o("id", s.id, "name", s.name, "imei", nz(s.imei), "devicetel", nz(s.devicetel),
                "schoolid", db.school.id, "schoolname", db.school.name, "siteurl", abs(r, db.school.siteurl),
                "classid", s.classid, "classname", c == null ? "" : c.name,
                "school_grade", gradeName(s.classid), "gender", s.gender);
    }

    private JsonArray logoarr(SchoolServer.Request r) {
        JsonArray a = new JsonArray();
        for (Map<String, String> m : db.school.logoarr) {
            a.add(o("img", abs(r, m.get("img")), "url", abs(r, m.get("url"))));
        }
        return a;
    }

    private JsonArray hotImages(SchoolServer.Request r) {
        JsonArray a = new JsonArray();
        for (Map<String, String> m : db.school.remenjingxuan) {
            a.add(o("images", abs(r, m.get("images")), "url", abs(r, m.get("url"))));
        }
        return a;
    }

    /** The IM password handed out as "aurora": fixed per mobile number. */
    private String imPassword(String mobile) {
        return "wjx" + sha(mobile).substring(0, 10);
    }

    private Object classList(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("userid"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在", "classlist", new JsonArray(), "courselist", new JsonArray(),
                    "teacherlist", new JsonArray(), "teachercourse", new JsonArray());
        }
        JsonArray classlist = new JsonArray();
        for (Seed.Clazz c : db.classes) {
            classlist.add(o("id", c.id, "name", className(c.id)));
        }
        JsonArray courselist = new JsonArray();
        for (Seed.Named c : db.courses) {
            courselist.add(o("id", c.id, "name", c.name));
        }
        JsonArray teacherlist = new JsonArray();
        for (String cid : t.classes) {
            teacherlist.add(o("id", cid, "name", className(cid)));
        }
        JsonArray teachercourse = new JsonArray();
        for (String cid : t.courses) {
            teachercourse.add(o("id", cid, "name", courseName(cid)));
        }
        return o("state", 200, "state_msg", "", "classlist", classlist, "courselist", courselist,
                "teacherlist", teacherlist, "teachercourse", teachercourse, "openall_class", 0, "openall_course", 0);
    }

    private Object regToken(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        if (teacherByMobile(mobile) == null && parentByMobile(mobile) == null) {
            return o("state", 201, "state_msg", "账号不存在");
        }
        String token = imTokens.computeIfAbsent(mobile, m -> "im-" + sha(m + random.nextLong()).substring(0, 24));
        return o("state", 200, "state_msg", "", "token", token);
    }

    /** The name of the account with this mobile number: the nickname the IM service holds for it (IM stand-in). */
    private Object nickname(SchoolServer.Request r) {
        Seed.Teacher t = teacherByMobile(r.p("mobile"));
        Seed.Parent p = parentByMobile(r.p("mobile"));
        if (t == null && p == null) {
            return o("state", 201, "state_msg", "账号不存在");
        }
        return o("state", 200, "state_msg", "", "name", t != null ? t.name : p.name);
    }

    /** The push messages waiting for a device token (the push channel of the push service stand-in). */
    private synchronized Object pushPull(SchoolServer.Request r) {
        JsonArray arr = new JsonArray();
        List<JsonObject> waiting = pushQueue.remove(r.p("token"));
        if (waiting != null) {
            waiting.forEach(arr::add);
        }
        return arr;
    }

    /** Queues a push message for the bound device of each parent of these students. */
    private synchronized void pushToParents(List<String> studentIds, String type, String title, String text) {
        for (String sid : studentIds) {
            for (Seed.Parent p : parentsOf(sid)) {
                String token = pushTokens.get("0:" + p.id);
                if (token != null) {
                    pushQueue.computeIfAbsent(token, k -> new ArrayList<>()).add(
                            o("title", title, "text", text, "type", type, "studentid", sid));
                }
            }
        }
    }

    private static List<String> studentIds(List<Seed.Student> students) {
        List<String> ids = new ArrayList<>();
        students.forEach(st -> ids.add(st.id));
        return ids;
    }

    private Object appleToken(SchoolServer.Request r) {
        if (empty(r.p("token")) || empty(r.p("user"))) {
            return o("state", 201, "state_msg", "参数错误");
        }
        pushTokens.put(r.p("isteacher") + ":" + r.p("user"), r.p("token"));
        return o("state", 200, "state_msg", "绑定成功");
    }

    private Object changePass(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        String pass = r.p("newpass");
        if (empty(pass)) {
            return o("state", 201, "state_msg", "新密码不能为空");
        }
        if ("1".equals(r.p("isteacher"))) {
            Seed.Teacher t = teacherByMobile(mobile);
            if (t == null) {
                return o("state", 202, "state_msg", "该教师账号不存在");
            }
            t.password = pass;
        } else {
            Seed.Parent p = parentByMobile(mobile);
            if (p == null) {
                return o("state", 202, "state_msg", "该家长账号不存在");
            }
            p.password = pass;
        }
        return o("state", 200, "state_msg", "密码修改成功");
    }

    /**
     * First step of the password reset (the screens before ForgetPassActivity3): the code that an
     * SMS would carry, and the host the last step sends modifypass to ("servercode", "host").
     */
    private Object sendCode(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        boolean teacher = "1".equals(r.p("isteacher"));
        if ((teacher ? teacherByMobile(mobile) : parentByMobile(mobile)) == null) {
            return o("state_code", 201, "state_str", "该手机号未注册", "state", 201, "state_msg", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(mobile, code);
        System.out.println("[school-server] 验证码 " + mobile + ": " + code);
        String host = r.base.substring("http://".length(), r.base.length() - 1);
        return o("state_code", 200, "state_str", "验证码已发送", "state", 200, "state_msg", "验证码已发送",
                "servercode", code, "host", host);
    }

    /** Last step of the reset: the name must be the teacher's own or one of the parent's children. */
    private Object modifyPass(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        String pass = r.p("newpass");
        String name = r.p("name");
        if (empty(pass) || empty(name)) {
            return o("state_code", 201, "state_str", "请填写姓名和新密码");
        }
        if ("1".equals(r.p("isteacher"))) {
            Seed.Teacher t = teacherByMobile(mobile);
            if (t == null) {
                return o("state_code", 202, "state_str", "该手机号未注册");
            }
            if (!name.equals(t.name)) {
                return o("state_code", 203, "state_str", "姓名与账号不符");
            }
            t.password = pass;
        } else {
            Seed.Parent p = parentByMobile(mobile);
            if (p == null) {
                return o("state_code", 202, "state_str", "该手机号未注册");
            }
            boolean match = false;
            for (String sid : p.children) {
                Seed.Student s = student(sid);
                match |= s != null && name.equals(s.name);
            }
            if (!match) {
                return o("state_code", 203, "state_str", "孩子姓名与账号不符");
            }
            p.password = pass;
        }
        resetCodes.remove(mobile);
        return o("state_code", 200, "state_str", "密码修改成功，请重新登录");
    }

    // ------------------------------------------------------------------ family accounts

    private Object bind(SchoolServer.Request r) {
        JsonObject j = r.json == null ? new JsonObject() : r.json;
        String mobile = r.p("mobile");
        String name = r.p("name");
        String pass = r.p("loginpassword");
        Seed.Parent owner = parent(r.p("parentid"));
        if (owner == null) {
            return o("state", 201, "state_msg", "家长账号不存在");
        }
        if (empty(mobile) || empty(name) || empty(pass)) {
            return o("state", 201, "state_msg", "请填写完整的手机号、姓名和密码");
        }
        List<String> ids = new ArrayList<>();
        if (j.has("studentid") && j.get("studentid").isJsonArray()) {
            for (JsonElement e : j.getAsJsonArray("studentid")) {
                ids.add(e.getAsString());
            }
        } else if (!empty(r.p("studentid"))) {
            ids.add(r.p("studentid"));
        }
        ids.removeIf(id -> !owner.children.contains(id));
        if (ids.isEmpty()) {
            return o("state", 201, "state_msg", "请选择要绑定的孩子");
        }
        if (teacherByMobile(mobile) != null) {
            return o("state", 201, "state_msg", "该手机号已注册为教师账号");
        }
        Seed.Parent p = parentByMobile(mobile);
        if (p != null) {
            if (p.children.containsAll(ids)) {
                return o("state", 201, "state_msg", "该手机号已绑定");
            }
            for (String id : ids) {
                if (!p.children.contains(id)) {
                    p.children.add(id);
                }
            }
            if (!p.boundby.contains(owner.id)) {
                p.boundby.add(owner.id);
            }
            return o("state", 200, "state_msg", "绑定成功");
        }
        p = new Seed.Parent();
        p.id = String.valueOf(nextParentId());
        p.mobile = mobile;
        p.name = name;
        p.password = pass;
        p.addedby = owner.id;
        p.children.addAll(ids);
        db.parents.add(p);
        return o("state", 200, "state_msg", "添加成功");
    }

    private int nextParentId() {
        int max = 0;
        for (Seed.Parent p : db.parents) {
            max = Math.max(max, toInt(p.id));
        }
        return max + 1;
    }

    private Object bindList(SchoolServer.Request r) {
        String owner = r.p("userid");
        JsonArray data = new JsonArray();
        for (Seed.Parent p : db.parents) {
            if (owner.equals(p.addedby) || p.boundby.contains(owner)) {
                data.add(o("name", p.name, "mobile", p.mobile));
            }
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private Object bindDel(SchoolServer.Request r) {
        String owner = r.p("userid");
        String mobile = r.p("mobile");
        for (Seed.Parent p : db.parents) {
            if (owner.equals(p.addedby) && mobile.equals(p.mobile)) {
                db.parents.remove(p);
                return o("state", 200, "state_msg", "解绑成功");
            }
            if (p.boundby.contains(owner) && mobile.equals(p.mobile)) {
                // an account the owner did not create keeps itself and loses the owner's children
                p.children.removeAll(parent(owner).children);
                p.boundby.remove(owner);
                return o("state", 200, "state_msg", "解绑成功");
            }
        }
        return o("state", 201, "state_msg", "未找到该绑定账号");
    }

    // ------------------------------------------------------------------ people

    private Object classFriends(SchoolServer.Request r) {
        JsonArray data = new JsonArray();
        if (r.json != null && r.json.has("clsid") && r.json.get("clsid").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("clsid")) {
                String cid = e.getAsString();
                if (clazz(cid) == null) {
                    continue;
                }
                JsonArray parents = new JsonArray();
                for (Seed.Student s : studentsOf(cid)) {
                    for (Seed.Parent p : parentsOf(s.id)) {
                        parents.add(o("mobile", p.mobile, "name", s.name, "pname", p.name, "classid", cid,
                                "pid", p.id, "sid", s.id));
                    }
                }
                JsonArray teachers = new JsonArray();
                for (Seed.Teacher t : teachersOf(cid)) {
                    teachers.add(o("mobile", t.mobile, "name", t.name, "teacherid", t.id, "classid", cid));
                }
                data.add(o("id", cid, "parents", parents, "teacher", teachers));
            }
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private Object classIds(SchoolServer.Request r) {
        String mobile = r.p("mobile");
        List<String> cids = new ArrayList<>();
        Seed.Teacher t = teacherByMobile(mobile);
        if (t != null) {
            cids.addAll(t.classes);
        }
        Seed.Parent p = parentByMobile(mobile);
        if (p != null) {
            for (String sid : p.children) {
                Seed.Student s = student(sid);
                if (s != null && !cids.contains(s.classid)) {
                    cids.add(s.classid);
                }
            }
        }
        if (t == null && p == null) {
            return o("state", "201", "state_msg", "账号不存在", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (String cid : cids) {
            data.add(o("classid", cid, "classname", className(cid)));
        }
        return o("state", "200", "state_msg", "", "data", data);
    }

    /** Parents: the child's teachers and class parents. Teachers: colleagues and their classes' parents. */
    private Object contact(SchoolServer.Request r) {
        JsonArray teachers = new JsonArray();
        JsonObject parents = new JsonObject();
        List<String> cids = new ArrayList<>();
        if ("1".equals(r.p("isteacher"))) {
            Seed.Teacher me = teacher(r.p("userid"));
            if (me == null) {
                return o("state", 201, "state_msg", "教师不存在");
            }
            for (Seed.Teacher t : db.teachers) {
                if (t != me) {
                    teachers.add(o("name", t.name, "mobile", t.mobile));
                }
            }
            cids.addAll(me.classes);
        } else {
            Seed.Student s = student(r.p("userid"));
            if (s == null) {
                return o("state", 201, "state_msg", "学生不存在");
            }
            for (Seed.Teacher t : teachersOf(s.classid)) {
                teachers.add(o("name", t.name, "mobile", t.mobile));
            }
            cids.add(s.classid);
        }
        for (String cid : cids) {
            JsonArray list = new JsonArray();
            for (Seed.Student s : studentsOf(cid)) {
                for (Seed.Parent p : parentsOf(s.id)) {
                    list.add(o("name", p.name + "(" + s.name + ")", "mobile", p.mobile));
                }
            }
            parents.add(cid, list);
        }
        return o("state", 200, "state_msg", "", "teacher", teachers, "parents", parents);
    }

    private Object childrenInfo(SchoolServer.Request r) {
        Seed.Student s = student(r.p("id"));
        if (s == null) {
            return o("state", 201, "state_msg", "学生不存在");
        }
        Seed.Clazz c = clazz(s.classid);
        return o("state", 200, "state_msg", "", "name", s.name, "idcard", nz(s.idcard), "schoolname", db.school.name,
                "class_grade", gradeName(s.classid), "class", c == null ? "" : c.name, "gender", s.gender);
    }

    private Object teacherInfo(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("id"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在");
        }
        JsonArray list = new JsonArray();
        for (String cid : t.classes) {
            Seed.Clazz c = clazz(cid);
            List<String> names = new ArrayList<>();
            for (String course : t.courses) {
                names.add(courseName(course));
            }
            list.add(o("class_grade", gradeName(cid), "class", c == null ? "" : c.name, "course", String.join("、", names)));
        }
        return o("state", 200, "state_msg", "", "name", t.name, "gender", t.gender, "schoolname", db.school.name,
                "class_teacher_course", list);
    }

    private Object students(SchoolServer.Request r) {
        String cid = r.p("classid");
        if (clazz(cid) == null) {
            return o("state", 201, "state_msg", "班级不存在", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (Seed.Student s : studentsOf(cid)) {
            data.add(o("id", s.id, "name", s.name, "gender", s.gender, "classid", s.classid));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    // ------------------------------------------------------------------ homework, notices, comments

    private Object publish(SchoolServer.Request r) {
        JsonObject j = r.json;
        if (j == null) {
            return o("success", false, "id", "", "state_msg", "数据格式错误");
        }
        if (j.has("homework")) {
            JsonObject h = j.getAsJsonObject("homework");
            Seed.Teacher t = teacher(str(h, "senduid"));
            String cid = str(h, "classid");
            if (t == null || clazz(cid) == null || empty(str(h, "title"))) {
                return o("success", false, "id", "", "state_msg", "作业发布失败");
            }
            Homework w = new Homework();
            w.id = String.valueOf(nextId++);
            w.title = str(h, "title");
            w.content = str(h, "content");
            w.classid = cid;
            w.courseid = str(h, "courseid");
            w.senduid = t.id;
            w.finishtime = str(h, "finishtime");
            w.create = now();
            homeworks.add(w);
            pushToParents(studentIds(studentsOf(cid)), "homework", "新作业", w.title);
            return o("success", true, "id", w.id);
        }
        if (j.has("classInform")) {
            JsonObject h = j.getAsJsonObject("classInform");
            Seed.Teacher t = teacher(str(h, "senduid"));
            String cid = str(h, "classid");
            if (t == null || clazz(cid) == null || empty(str(h, "title"))) {
                return o("success", false, "id", "", "state_msg", "通知发布失败");
            }
            Notice n = new Notice();
            n.id = String.valueOf(nextId++);
            n.title = str(h, "title");
            n.content = str(h, "content");
            n.classid = cid;
            n.senduid = t.id;
            n.create = empty(str(h, "createtime")) ? now() : str(h, "createtime");
            notices.add(n);
            pushToParents(studentIds(studentsOf(cid)), "notice", "新通知", n.title);
            return o("success", true, "id", n.id);
        }
        if (j.has("comment")) {
            JsonObject h = j.getAsJsonObject("comment");
            Seed.Teacher t = teacher(str(h, "senduid"));
            JsonArray errors = new JsonArray();
            List<String> ids = new ArrayList<>();
            JsonElement sid = h.get("studentid");
            if (sid != null && sid.isJsonArray()) {
                for (JsonElement e : sid.getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            } else if (sid != null && sid.isJsonPrimitive()) {
                for (String s : sid.getAsString().replaceAll("[\\[\\]\" ]", "").split(",")) {
                    if (!s.isEmpty()) {
                        ids.add(s);
                    }
                }
            }
            if (t == null) {
                errors.add("教师不存在");
            }
            if (empty(str(h, "content"))) {
                errors.add("评价内容为空");
            }
            if (ids.isEmpty()) {
                errors.add("未选择学生");
            }
            for (String id : ids) {
                if (student(id) == null) {
                    errors.add("学生不存在: " + id);
                }
            }
            if (errors.size() > 0) {
                return o("success", false, "error", errors);
            }
            Comment c = new Comment();
            c.id = String.valueOf(nextId++);
            c.content = str(h, "content");
            c.classid = str(h, "classid");
            c.senduid = t.id;
            c.create = now();
            c.studentids.addAll(ids);
            comments.add(c);
            pushToParents(ids, "comment", "新评语", c.content);
            return o("success", true, "id", c.id, "error", errors);
        }
        return o("success", false, "id", "", "state_msg", "数据格式错误");
    }

    /** A picture or voice for the homework or notice just published (id, teacherid, type, filetype). */
    private Object multimedia(SchoolServer.Request r) {
        if (r.files.isEmpty()) {
            return o("success", false, "state_msg", "没有文件");
        }
        String id = r.p("id");
        String teacherid = r.p("teacherid");
        String type = r.p("type");
        String filetype = empty(r.p("filetype")) ? "jpg" : r.p("filetype");
        if ("homework".equals(type)) {
            Homework w = homework(id);
            if (w == null || !w.senduid.equals(teacherid)) {
                return o("success", false, "state_msg", "作业不存在");
            }
            String url = store(r.files.get(0).data, filetype);
            if ("aac".equals(filetype) || "amr".equals(filetype) || "mp3".equals(filetype)) {
                w.audios.add(new String[]{url, r.p("duration")});
            } else {
                w.images.add(url);
            }
            return o("success", true, "url", abs(r, url));
        }
        if ("notice".equals(type)) {
            Notice n = notice(id);
            if (n == null || !n.senduid.equals(teacherid)) {
                return o("success", false, "state_msg", "通知不存在");
            }
            String url = store(r.files.get(0).data, filetype);
            n.images.add(url);
            return o("success", true, "url", abs(r, url));
        }
        return o("success", false, "state_msg", "类型错误");
    }

    private Object homeworkList(SchoolServer.Request r) {
        JsonArray data = new JsonArray();
        boolean teacher = "1".equals(r.p("isteacher"));
        String user = r.p("userid");
        Seed.Student s = teacher ? null : student(user);
        for (int i = homeworks.size() - 1; i >= 0; i--) {
            Homework w = homeworks.get(i);
            if (teacher ? !w.senduid.equals(user) : s == null || !w.classid.equals(s.classid)) {
                continue;
            }
            JsonArray imgs = new JsonArray();
            for (String u : w.images) {
                imgs.add(abs(r, u));
            }
            JsonArray audios = new JsonArray();
            for (String[] a : w.audios) {
                audios.add(o("audiourl", abs(r, a[0]), "duration", a[1]));
            }
            Seed.Teacher t = teacher(w.senduid);
            data.add(o("homeworkid", w.id, "title", w.title, "content", w.content, "class", className(w.classid),
                    "classid", w.classid, "course", courseName(w.courseid), "senduser", t == null ? "" : t.name,
                    "create", w.create, "finish", w.finishtime,
                    "flag_reply", s != null && reads.contains(s.id + ":homework:" + w.id) ? "1" : "0",
                    "thumb", w.images.isEmpty() ? "" : abs(r, w.images.get(0)), "orgimg", imgs, "orgaudio", audios));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private Object deleteHomework(SchoolServer.Request r) {
        Homework w = homework(r.p("homeworkid"));
        if (w == null) {
            return o("state", 201, "state_msg", "作业不存在");
        }
        homeworks.remove(w);
        return o("state", 200, "state_msg", "删除成功");
    }

    private Object noticeList(SchoolServer.Request r) {
        JsonArray data = new JsonArray();
        boolean teacher = "1".equals(r.p("isteacher"));
        String user = r.p("userid");
        Seed.Student s = teacher ? null : student(user);
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (teacher ? !n.senduid.equals(user) : s == null || !n.classid.equals(s.classid)) {
                continue;
            }
            JsonArray imgs = new JsonArray();
            for (String u : n.images) {
                imgs.add(abs(r, u));
            }
            Seed.Teacher t = teacher(n.senduid);
            data.add(o("id", n.id, "noticeid", n.id, "title", n.title, "content", n.content,
                    "class", className(n.classid), "classid", n.classid, "senduser", t == null ? "" : t.name,
                    "create", n.create, "flag_reply", s != null && reads.contains(s.id + ":notice:" + n.id) ? "1" : "0",
                    "thumb", n.images.isEmpty() ? "" : abs(r, n.images.get(0)), "orgimg", imgs));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private Object noticeReply(SchoolServer.Request r) {
        Notice n = notice(r.p("noticeid"));
        Seed.Student s = student(r.p("studentid"));
        if (n == null || s == null || !n.classid.equals(s.classid)) {
            return o("state", 201, "state_msg", "通知不存在");
        }
        reads.add(s.id + ":notice:" + n.id);
        return o("state", 200, "state_msg", "已阅");
    }

    private Object commentList(SchoolServer.Request r) {
        JsonArray data = new JsonArray();
        boolean teacher = "1".equals(r.p("isteacher"));
        String user = r.p("userid");
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            String names;
            String flag = "0";
            if (teacher) {
                if (!c.senduid.equals(user)) {
                    continue;
                }
                List<String> list = new ArrayList<>();
                for (String sid : c.studentids) {
                    Seed.Student s = student(sid);
                    list.add(s == null ? sid : s.name);
                }
                names = String.join("、", list);
            } else {
                if (!c.studentids.contains(user)) {
                    continue;
                }
                names = student(user) == null ? "" : student(user).name;
                flag = reads.contains(user + ":comment:" + c.id) ? "1" : "0";
            }
            Seed.Teacher t = teacher(c.senduid);
            data.add(o("id", c.id, "typeid", c.id, "flag_reply", flag, "senduser", t == null ? "" : t.name,
                    "create", c.create, "student_name", names, "content", c.content, "school", db.school.name));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    /** Marks an item read for a child (type "homework" / "Comment", typeid = its id). */
    private Object tipsRedspot(SchoolServer.Request r) {
        String sid = r.p("studentid");
        String type = r.p("type").toLowerCase(Locale.ROOT);
        if (student(sid) == null || empty(r.p("typeid"))) {
            return o("state", 201, "state_msg", "参数错误");
        }
        reads.add(sid + ":" + type + ":" + r.p("typeid"));
        return o("state", 200, "state_msg", "");
    }

    /** Badge counts over all of a parent's children: unread homework, notices, comments; today's attendance and scores. */
    private Object census(SchoolServer.Request r) {
        Seed.Parent p = parent(r.p("parentid"));
        if (p == null) {
            return o("state", "201", "state_msg", "家长不存在");
        }
        int homework = 0, notice = 0, comment = 0, attence = 0, warn = 0;
        String today = LocalDate.now().toString();
        for (String sid : p.children) {
            Seed.Student s = student(sid);
            if (s == null) {
                continue;
            }
            for (Homework w : homeworks) {
                if (w.classid.equals(s.classid) && !reads.contains(sid + ":homework:" + w.id)) {
                    homework++;
                }
            }
            for (Notice n : notices) {
                if (n.classid.equals(s.classid) && !reads.contains(sid + ":notice:" + n.id)) {
                    notice++;
                }
            }
            for (Comment c : comments) {
                if (c.studentids.contains(sid) && !reads.contains(sid + ":comment:" + c.id)) {
                    comment++;
                }
            }
            for (Seed.Attendance a : db.attendance) {
                if (sid.equals(a.studentid) && a.time.startsWith(today)) {
                    attence++;
                }
            }
            for (Seed.Exam e : db.exams) {
                if (e.classid.equals(s.classid) && e.create.startsWith(today)) {
                    warn++;
                }
            }
        }
        return o("state", "200", "state_msg", "", "data", o("homework", homework, "notice", notice,
                "comment", comment, "attence", attence, "warn", warn));
    }

    // ------------------------------------------------------------------ timetable and scores

    /** Parents ask by student (isteacher=0, userid=student id); teachers by class (userid=class id). */
    private Object schedule(SchoolServer.Request r) {
        String cid;
        if ("1".equals(r.p("isteacher"))) {
            cid = r.p("userid");
        } else {
            Seed.Student s = student(r.p("userid"));
            cid = s == null ? null : s.classid;
        }
        if (cid == null || clazz(cid) == null) {
            return o("state", 201, "state_msg", "班级不存在", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (Seed.Lesson l : db.timetable) {
            if (l.classid.equals(cid)) {
                data.add(o("lesson", String.valueOf(l.lesson), "week", String.valueOf(l.week), "course", courseName(l.courseid)));
            }
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    /**
     * A child's scores (ScoreData): one entry per posted exam and subject of the child's class (a
     * subject is posted with scores or with a score picture), with the child's score where one is
     * held, the class's average and highest score and the subject's score pictures.
     */
    private Object score(SchoolServer.Request r) {
        Seed.Student s = student(r.p("userid"));
        if (s == null) {
            return o("state", 201, "state_msg", "学生不存在", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (int i = db.exams.size() - 1; i >= 0; i--) {
            Seed.Exam e = db.exams.get(i);
            if (!e.classid.equals(s.classid)) {
                continue;
            }
            List<String> subjects = new ArrayList<>();
            for (Seed.Score sc : e.scores) {
                if (!subjects.contains(sc.courseid)) {
                    subjects.add(sc.courseid);
                }
            }
            for (Seed.Picture p : e.pictures) {
                if (!subjects.contains(p.courseid)) {
                    subjects.add(p.courseid);
                }
            }
            for (String subject : subjects) {
                String mine = "";
                Tally tally = new Tally();
                for (Seed.Score sc : e.scores) {
                    if (!sc.courseid.equals(subject)) {
                        continue;
                    }
                    if (sc.studentid.equals(s.id)) {
                        mine = sc.score;
                    }
                    tally.add(sc.score);
                }
                data.add(o("examid", e.id, "exam_title", e.title, "subject_id", subject,
                        "subject_title", courseName(subject), "student_score", mine,
                        "average_score", tally.n == 0 ? "" : String.format(Locale.ROOT, "%.1f", tally.sum / tally.n),
                        "highest_score", tally.topText, "create", e.create, "score_pic_list", subjectPictures(r, e, subject)));
            }
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    /** A teacher's exams of a class, with the subjects scored and the score pictures. */
    private Object examList(SchoolServer.Request r) {
        String cid = r.p("classid");
        Seed.Teacher t = teacher(r.p("teacherid"));
        if (t == null || !t.classes.contains(cid)) {
            return o("state", 201, "state_msg", "没有该班级的考试信息", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (int i = db.exams.size() - 1; i >= 0; i--) {
            Seed.Exam e = db.exams.get(i);
            if (!e.classid.equals(cid)) {
                continue;
            }
            JsonArray subjects = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (Seed.Score sc : e.scores) {
                if (!seen.contains(sc.courseid)) {
                    seen.add(sc.courseid);
                    subjects.add(o("subject_id", sc.courseid, "subject_title", courseName(sc.courseid)));
                }
            }
            JsonArray pics = new JsonArray();
            for (Seed.Picture p : e.pictures) {
                pics.add(o("subject_id", p.courseid, "subject_title", courseName(p.courseid), "image", abs(r, p.image)));
            }
            data.add(o("id", e.id, "examid", e.id, "title", e.title, "create", e.create, "classid", e.classid,
                    "subjects_list", subjects, "score_pic_list", pics));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private Object subjectScores(SchoolServer.Request r) {
        Seed.Exam e = exam(r.p("examid"));
        Seed.Teacher t = teacher(r.p("teacherid"));
        String subject = r.p("subjectid");
        if (e == null || t == null || !t.classes.contains(e.classid)) {
            return o("state", 201, "state_msg", "考试不存在", "score_list", new JsonArray(), "score_pic_list", new JsonArray(),
                    "average_score", 0, "highest_score", "");
        }
        JsonArray list = new JsonArray();
        Tally tally = new Tally();
        for (Seed.Score sc : e.scores) {
            if (!sc.courseid.equals(subject)) {
                continue;
            }
            Seed.Student s = student(sc.studentid);
            list.add(o("student_name", s == null ? sc.studentid : s.name, "student_score", sc.score));
            tally.add(sc.score);
        }
        return o("state", 200, "state_msg", "", "score_list", list, "score_pic_list", subjectPictures(r, e, subject),
                "average_score", tally.n == 0 ? 0 : tally.sum / tally.n, "highest_score", tally.topText);
    }

    /** The score pictures of one subject of an exam: [{image}]. */
    private JsonArray subjectPictures(SchoolServer.Request r, Seed.Exam e, String subject) {
        JsonArray pics = new JsonArray();
        for (Seed.Picture p : e.pictures) {
            if (p.courseid.equals(subject)) {
                pics.add(o("image", abs(r, p.image)));
            }
        }
        return pics;
    }

    /** The numeric scores of one subject: count, sum and the highest as written. */
    private static final class Tally {
        double sum;
        int n;
        double top = Double.NEGATIVE_INFINITY;
        String topText = "";

        void add(String score) {
            try {
                double v = Double.parseDouble(score);
                sum += v;
                n++;
                if (v > top) {
                    top = v;
                    topText = score;
                }
            } catch (NumberFormatException ignored) {
                // a grade such as "优" counts in no average
            }
        }
    }

    /**
     * A teacher's exam and scores (the missing PostMarkActivity's call): {teacherid, classid, title
     * or examid, subjectid, scores:[{studentid, score}]}. A new title makes a new exam.
     */
    private Object addExam(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("teacherid"));
        Seed.Exam e = exam(r.p("examid"));
        String cid = e != null ? e.classid : r.p("classid");
        if (t == null || !t.classes.contains(cid)) {
            return o("state", 201, "state_msg", "没有该班级的权限");
        }
        if (e == null) {
            if (empty(r.p("title"))) {
                return o("state", 201, "state_msg", "请填写考试名称");
            }
            int max = 0;
            for (Seed.Exam x : db.exams) {
                max = Math.max(max, toInt(x.id));
            }
            e = new Seed.Exam();
            e.id = String.valueOf(max + 1);
            e.classid = cid;
            e.teacherid = t.id;
            e.title = r.p("title");
            e.create = now();
            db.exams.add(e);
        }
        String subject = r.p("subjectid");
        List<String> scored = new ArrayList<>();
        if (r.json != null && r.json.has("scores") && r.json.get("scores").isJsonArray() && !empty(subject)) {
            for (JsonElement el : r.json.getAsJsonArray("scores")) {
                JsonObject so = el.getAsJsonObject();
                Seed.Student s = student(str(so, "studentid"));
                if (s == null || !s.classid.equals(cid)) {
                    continue;
                }
                Seed.Score sc = null;
                for (Seed.Score x : e.scores) {
                    if (x.studentid.equals(s.id) && x.courseid.equals(subject)) {
                        sc = x;
                    }
                }
                if (sc == null) {
                    sc = new Seed.Score();
                    sc.studentid = s.id;
                    sc.courseid = subject;
                    e.scores.add(sc);
                }
                sc.score = str(so, "score");
                scored.add(s.id);
            }
        }
        pushToParents(scored, "result", "新成绩", e.title);
        return o("state", 200, "state_msg", "提交成功", "id", e.id, "examid", e.id);
    }

    /** A score picture of an exam and subject (multipart: examid, subjectid, teacherid). */
    private Object scorePic(SchoolServer.Request r) {
        Seed.Exam e = exam(empty(r.p("examid")) ? r.p("id") : r.p("examid"));
        Seed.Teacher t = teacher(r.p("teacherid"));
        if (e == null || t == null || !t.classes.contains(e.classid) || r.files.isEmpty()) {
            return o("state", 201, "state_msg", "上传失败", "success", false);
        }
        Seed.Picture p = new Seed.Picture();
        p.courseid = r.p("subjectid");
        p.image = store(r.files.get(0).data, "jpg");
        e.pictures.add(p);
        pushToParents(studentIds(studentsOf(e.classid)), "result", "新成绩", e.title);
        return o("state", 200, "state_msg", "上传成功", "success", true, "url", abs(r, p.image));
    }

    // ------------------------------------------------------------------ attendance

    /**
     * Teachers (isteacher=1): today's records of the type for their classes, {id,name,time,inout}
     * (a student with none is listed with empty time and inout);
     * also as morning/afternoon/night per student (XmKqActivity reads these for every type). Parents (isteacher=0, userid = child):
     * this week's records, {inout, weekday 1..7, recordtime, imgurl}.
     */
    private Object attendance(SchoolServer.Request r) {
        String type = r.p("type");
        if (!"1".equals(r.p("isteacher"))) {
            Seed.Student s = student(r.p("userid"));
            if (s == null) {
                return o("state", 201, "state_msg", "学生不存在", "data", new JsonArray());
            }
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            JsonArray data = new JsonArray();
            for (Seed.Attendance a : db.attendance) {
                if (!s.id.equals(a.studentid) || !(empty(type) || type.equals(a.type))) {
                    continue;
                }
                LocalDateTime at = LocalDateTime.parse(a.time, TIME);
                if (at.toLocalDate().isBefore(monday)) {
                    continue;
                }
                data.add(o("inout", a.inout, "weekday", String.valueOf(at.getDayOfWeek().getValue()),
                        "recordtime", a.time.substring(11, 16), "imgurl", nz(a.imgurl)));
            }
            return o("state", 200, "state_msg", "", "data", data);
        }
        Seed.Teacher t = teacher(r.p("userid"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在", "data", new JsonArray());
        }
        String today = LocalDate.now().toString();
        JsonArray data = new JsonArray();
        JsonArray morning = new JsonArray(), afternoon = new JsonArray(), night = new JsonArray();
        for (String cid : t.classes) {
            for (Seed.Student s : studentsOf(cid)) {
                JsonArray[] periods = {new JsonArray(), new JsonArray(), new JsonArray()};
                int records = 0;
                for (Seed.Attendance a : db.attendance) {
                    if (!s.id.equals(a.studentid) || !type.equals(a.type) || !a.time.startsWith(today)) {
                        continue;
                    }
                    records++;
                    data.add(o("id", s.id, "name", s.name, "time", a.time, "inout", a.inout));
                    int hour = Integer.parseInt(a.time.substring(11, 13));
                    periods[hour < 12 ? 0 : hour < 18 ? 1 : 2].add(o("id", s.id, "name", s.name, "inout", a.inout,
                            "recordtime", a.time, "imgurl", nz(a.imgurl), "time", a.time.substring(11, 16)));
                }
                if (records == 0) {
                    // not yet signed today: listed without a time, so the teacher can sign them in
                    data.add(o("id", s.id, "name", s.name, "time", "", "inout", ""));
                }
                if (periods[0].size() > 0) {
                    morning.add(periods[0]);
                }
                if (periods[1].size() > 0) {
                    afternoon.add(periods[1]);
                }
                if (periods[2].size() > 0) {
                    night.add(periods[2]);
                }
            }
        }
        JsonObject answer = o("state", 200, "state_msg", "", "data", data);
        answer.add("morning", morning);
        answer.add("afternoon", afternoon);
        answer.add("night", night);
        return answer;
    }

    /** A teacher signs students in (or, when already in today, out): {teacherid, stuid:[..], type}. */
    private Object attendanceSign(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("teacherid"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在");
        }
        String type = r.p("type");
        List<String> ids = new ArrayList<>();
        if (r.json != null && r.json.has("stuid") && r.json.get("stuid").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("stuid")) {
                ids.add(e.getAsString());
            }
        }
        if (ids.isEmpty()) {
            return o("state", 201, "state_msg", "请选择学生");
        }
        String today = LocalDate.now().toString();
        int done = 0;
        for (String id : ids) {
            Seed.Student s = student(id);
            if (s == null || !t.classes.contains(s.classid)) {
                continue;
            }
            boolean in = false;
            for (Seed.Attendance a : db.attendance) {
                if (id.equals(a.studentid) && type.equals(a.type) && a.time.startsWith(today)) {
                    in = "0".equals(a.inout);
                }
            }
            Seed.Attendance a = new Seed.Attendance();
            a.studentid = id;
            a.type = type;
            a.inout = in ? "1" : "0";
            a.time = now();
            a.imgurl = "";
            db.attendance.add(a);
            pushToParents(List.of(id), "attendance", "考勤通知",
                    s.name + ("1".equals(a.inout) ? " 签退 " : " 签到 ") + a.time);
            done++;
        }
        if (done == 0) {
            return o("state", 201, "state_msg", "学生不在您的班级");
        }
        return o("state", 200, "state_msg", "考勤成功");
    }

    private Object attendanceTypes(SchoolServer.Request r) {
        JsonArray data = new JsonArray();
        for (Seed.AttendanceType t : db.attendancetypes) {
            data.add(o("type", t.type, "name", t.name));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    /** Face records of this week for the device's child: {week 星期一.., access "1" in, picName, snapTime, img_url (none without a photo)}. */
    private Object faceRead(SchoolServer.Request r) {
        Seed.Student s = studentByTel(r.p("DeviceId"));
        if (s == null) {
            return o("state", 201, "state_msg", "设备不存在", "data", new JsonArray());
        }
        return o("state", 200, "state_msg", "", "data", faceRecords(s.id, null));
    }

    /** A teacher's own face records of this week, one row per weekday (AttendanceTypesBean). */
    private Object faceTeacher(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("userid"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在", "data", new JsonArray());
        }
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonElement e : faceRecords(null, t.id)) {
            JsonObject rec = e.getAsJsonObject();
            String week = rec.get("week").getAsString();
            JsonObject row = days.computeIfAbsent(week, w -> o("week", w, "type", r.p("type")));
            String side = "1".equals(rec.get("access").getAsString()) ? "into" : "out";
            row.addProperty(side + "Name", rec.get("picName").getAsString());
            row.addProperty(side + "Time", rec.get("snapTime").getAsString());
            row.add(side + "Imgurl", rec.get("img_url"));
        }
        JsonArray data = new JsonArray();
        days.values().forEach(data::add);
        return o("state", 200, "state_msg", "", "data", data);
    }

    private JsonArray faceRecords(String studentId, String teacherId) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonArray data = new JsonArray();
        for (Seed.Attendance a : db.attendance) {
            boolean mine = studentId != null ? studentId.equals(a.studentid) : teacherId.equals(a.teacherid);
            if (!mine) {
                continue;
            }
            LocalDateTime at = LocalDateTime.parse(a.time, TIME);
            if (at.toLocalDate().isBefore(monday)) {
                continue;
            }
            String who = studentId != null ? student(studentId).name : teacher(teacherId).name;
            data.add(o("week", WEEK_NAMES[at.getDayOfWeek().getValue() - 1], "access", "0".equals(a.inout) ? "1" : "0",
                    "picName", who, "snapTime", a.time, "img_url", empty(a.imgurl) ? null : a.imgurl));
        }
        return data;
    }

    // ------------------------------------------------------------------ devices

    private Object deviceNew(SchoolServer.Request r) {
        Seed.Student s = student(r.p("studentid"));
        String imei = r.p("imei");
        if (s == null) {
            return o("state", 201, "state_msg", "学生不存在");
        }
        if (empty(imei)) {
            return o("state", 201, "state_msg", "请输入设备IMEI号");
        }
        Seed.Student other = studentByImei(imei);
        if (other != null && other != s) {
            return o("state", 202, "state_msg", "该设备已被其他学生绑定");
        }
        if (!imei.equals(s.imei)) {
            s.devicetype = 1;
        }
        s.imei = imei;
        s.devicetel = r.p("devicetel");
        deviceBound.accept(s);
        return o("state", 200, "state_msg", "绑定成功");
    }

    private Object deviceType(SchoolServer.Request r) {
        Seed.Student s = studentByImei(r.p("imei"));
        if (s == null) {
            return o("state", 201, "state_msg", "设备不存在", "devicetype", 0);
        }
        return o("state", 200, "state_msg", "", "devicetype", s.devicetype);
    }

    /** The device's safety page: code "200" with its address in message, "201" when it has none. */
    private Object deviceTypes(SchoolServer.Request r) {
        Seed.Student s = studentByImei(r.p("imei"));
        if (s == null || s.devicetype == 0) {
            return o("code", "201", "message", "");
        }
        return o("code", "200", "message", abs(r, "page/device.html?imei=" + s.imei));
    }

    private List<Seed.FamilyNumber> numbersOf(Seed.Student s) {
        List<Seed.FamilyNumber> list = new ArrayList<>();
        for (Seed.FamilyNumber f : db.familynumbers) {
            if (f.imei.equals(s.imei)) {
                list.add(f);
            }
        }
        return list;
    }

    private Object familyNumbers(Seed.Student s) {
        if (s == null) {
            return o("state", 201, "state_msg", "设备不存在");
        }
        JsonObject a = o("state", 200, "state_msg", "");
        List<Seed.FamilyNumber> list = numbersOf(s);
        for (int i = 0; i < 4; i++) {
            a.addProperty("name" + (i + 1), i < list.size() ? nz(list.get(i).name) : "");
            a.addProperty("number" + (i + 1), i < list.size() ? list.get(i).number : "");
        }
        return a;
    }

    private Object setFamilyNumbers(Seed.Student s, SchoolServer.Request r, int count) {
        if (s == null || empty(s.imei)) {
            return o("state", 201, "state_msg", "设备不存在");
        }
        db.familynumbers.removeIf(f -> f.imei.equals(s.imei));
        for (int i = 1; i <= count; i++) {
            String number = r.p("number" + i);
            if (empty(number)) {
                continue;
            }
            Seed.FamilyNumber f = new Seed.FamilyNumber();
            f.imei = s.imei;
            f.name = r.p("name" + i);
            f.number = number;
            db.familynumbers.add(f);
        }
        return o("state", 200, "state_msg", "设置成功");
    }

    /** A teacher's classes with each student's device subscription (isbuy 1 = a paid order). */
    private Object studentDevices(SchoolServer.Request r) {
        Seed.Teacher t = teacher(r.p("teacherid"));
        if (t == null) {
            return o("state", 201, "state_msg", "教师不存在");
        }
        JsonArray classes = new JsonArray();
        for (String cid : t.classes) {
            JsonArray students = new JsonArray();
            for (Seed.Student s : studentsOf(cid)) {
                boolean paid = false;
                for (Seed.Order od : db.orders) {
                    paid |= od.studentid.equals(s.id) && od.paystatus == 1;
                }
                students.add(o("id", s.id, "name", s.name, "imei", nz(s.imei), "isbuy", paid ? 1 : 0));
            }
            classes.add(o("classid", cid, "classname", className(cid), "students", students));
        }
        return o("state", 200, "state_msg", "", "classes", classes);
    }

    // ------------------------------------------------------------------ pages, videos, FAQ

    private Object pageUrl(SchoolServer.Request r, String page) {
        if (!db.pages.containsKey(page)) {
            return o("state", "201", "url", "");
        }
        return o("state", "200", "url", abs(r, "page/" + page + ".html"));
    }

    private Object videoList(SchoolServer.Request r) {
        JsonObject a = new JsonObject();
        for (Map.Entry<String, String> e : db.videos.entrySet()) {
            a.addProperty(e.getKey(), abs(r, e.getValue()));
        }
        return a;
    }

    private Object electronClass(SchoolServer.Request r) {
        return o("state", db.school.electronclass ? "200" : "201", "state_msg", "");
    }

    /** The banner of a parent's page (type 1 homework, 2 notice, 3 score, 4 comment): {img,url}; no img, no banner. */
    private Object advertisement(SchoolServer.Request r) {
        Map<String, String> ad = db.advertisements.get(r.p("type"));
        return o("img", abs(r, ad == null ? "" : ad.get("img")), "url", abs(r, ad == null ? "" : ad.get("url")));
    }

    private Object statisticsAdd(SchoolServer.Request r) {
        String school = r.p("shoolid");
        statistics.merge(school, 1, Integer::sum);
        return o("state", 200, "state_msg", "", "count", statistics.get(school));
    }

    private Object faqTypes(SchoolServer.Request r) {
        JsonArray a = new JsonArray();
        for (Seed.FaqType t : db.faqtypes) {
            a.add(o("id", t.id, "title", t.title, "detail", t.detail));
        }
        return o("state", 200, "state_msg", "", "typelist", a);
    }

    private Object faqQuestions(SchoolServer.Request r) {
        String fid = r.p("fid");
        JsonArray a = new JsonArray();
        boolean known = false;
        for (Seed.FaqType t : db.faqtypes) {
            known |= t.id.equals(fid);
        }
        if (!known) {
            return o("state", 201, "state_msg", "分类不存在", "questionlist", a);
        }
        for (Seed.Question q : db.questions) {
            if (q.fid.equals(fid)) {
                a.add(o("id", q.id, "title", q.title, "detail", q.detail));
            }
        }
        return o("state", 200, "state_msg", "", "questionlist", a);
    }

    // ------------------------------------------------------------------ mall

    private Object mallStatus(SchoolServer.Request r) {
        if (!db.school.id.equals(r.p("schoolid"))) {
            return o("state", 201, "state_msg", "学校不存在");
        }
        return o("state", 200, "state_msg", db.school.mallstatus == 0 ? "本校暂未开通商城" : "", "mallstatus",
                db.school.mallstatus);
    }

    private Object productList(SchoolServer.Request r) {
        if (!db.school.id.equals(r.p("schoolid")) || db.school.mallstatus == 0) {
            return o("state", 201, "state_msg", "本校暂未开通商城", "data", new JsonArray());
        }
        JsonArray data = new JsonArray();
        for (Seed.Product p : db.products) {
            data.add(productJson(r, p));
        }
        return o("state", 200, "state_msg", "", "data", data);
    }

    private JsonObject productJson(SchoolServer.Request r, Seed.Product p) {
        JsonArray sub = new JsonArray();
        for (Map<String, String> m : p.sub) {
            sub.add(o("thumb", abs(r, m.get("thumb")), "name", m.get("name")));
        }
        return o("id", p.id, "name", p.name, "price", p.price, "content", p.content, "thumb", abs(r, p.thumb),
                "unitname", p.unitname, "cover", abs(r, p.cover), "image1", abs(r, p.image1), "image2", abs(r, p.image2),
                "image3", abs(r, p.image3), "desc", p.desc, "sub", sub);
    }

    private Object idCardInfo(SchoolServer.Request r) {
        Seed.Parent p = parent(r.p("parentid"));
        Seed.Student s = student(r.p("studentid"));
        if (p == null || s == null || !p.children.contains(s.id)) {
            return o("state", 201, "state_msg", "学生信息有误");
        }
        String num = r.p("idcardnum");
        if (empty(r.p("truename")) || empty(r.p("idcardaddr")) || !num.matches("\\d{17}[\\dXx]")) {
            return o("state", 201, "state_msg", "请填写正确的姓名、身份证号和地址");
        }
        IdCardInfo info = new IdCardInfo();
        info.id = String.valueOf(nextId++);
        info.parentid = p.id;
        info.studentid = s.id;
        info.productname = r.p("productname");
        info.truename = r.p("truename");
        info.idcardnum = num;
        info.idcardaddr = r.p("idcardaddr");
        idCardInfos.add(info);
        return o("state", 200, "state_msg", "提交成功", "id", info.id);
    }

    /** ID-card pictures (front/back/group); idcardinfoid carries the ID-card number the form sent. */
    private Object idCardPicture(SchoolServer.Request r) {
        IdCardInfo info = null;
        for (IdCardInfo i : idCardInfos) {
            if (i.parentid.equals(r.p("parentid"))
                    && (i.idcardnum.equals(r.p("idcardinfoid")) || i.id.equals(r.p("idcardinfoid")))) {
                info = i;
            }
        }
        if (info == null || r.files.isEmpty()) {
            return o("state", 201, "state_msg", "请先提交身份证信息");
        }
        info.pictures.put(r.p("type"), store(r.files.get(0).data, "jpg"));
        return o("state", 200, "state_msg", "上传成功");
    }

    /** Stores the order as unpaid (paystatus 0); nothing here takes a payment. */
    private Object submitOrder(SchoolServer.Request r) {
        JsonObject j = r.json;
        if (j == null) {
            return o("state", 201, "state_msg", "数据格式错误");
        }
        Seed.Order order = null;
        if (!empty(r.p("payid"))) {
            order = order(toInt(r.p("payid")));
            if (order == null || order.paystatus == 1) {
                return o("state", 201, "state_msg", "订单不存在或已支付");
            }
        } else {
            Seed.Parent p = parent(r.p("parentid"));
            Seed.Student s = student(r.p("studentid"));
            if (p == null || s == null || !p.children.contains(s.id)) {
                return o("state", 201, "state_msg", "学生信息有误");
            }
            Seed.Product product = null;
            if (j.has("products") && j.get("products").isJsonArray() && j.getAsJsonArray("products").size() > 0) {
                product = product(str(j.getAsJsonArray("products").get(0).getAsJsonObject(), "productid"));
            }
            if (product == null) {
                return o("state", 201, "state_msg", "商品不存在");
            }
            order = new Seed.Order();
            order.id = nextOrderId++;
            order.parentid = p.id;
            order.studentid = s.id;
            order.productid = product.id;
            order.fee = product.price;
            order.create = now();
            db.orders.add(order);
        }
        order.paytype = toInt(r.p("paytype"));
        order.paystatus = 0;
        JsonObject answer = o("state", 200, "state_msg", "订单已提交，待支付", "id", order.id, "orderid", order.id,
                "payid", order.id, "fee", order.fee, "paytype", order.paytype, "paystatus", 0);
        if (order.paytype == 1) {
            // What the app hands to WeChat; no merchant account signs it, so WeChat cannot take the payment.
            answer.add("payinfo", o("appid", "WX_APP_ID_PLACEHOLDER", "partnerid", "", "prepayid", "wx" + order.id,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
        }
        return answer;
    }

    private Object payHistory(SchoolServer.Request r) {
        String parentid = r.p("parentid");
        String studentid = r.p("studentid");
        if (parent(parentid) == null) {
            return o("state", 201, "state_msg", "家长不存在");
        }
        JsonArray data = new JsonArray();
        for (int i = db.orders.size() - 1; i >= 0; i--) {
            Seed.Order od = db.orders.get(i);
            if (!od.parentid.equals(parentid) || !(empty(studentid) || od.studentid.equals(studentid))) {
                continue;
            }
            Seed.Product p = product(od.productid);
            data.add(o("id", od.id, "paystatus", od.paystatus, "name", p == null ? "" : p.name, "fee", od.fee,
                    "productid", od.productid, "content", p == null ? "" : p.content,
                    "thumb", p == null ? "" : abs(r, p.thumb), "unitname", p == null ? "" : p.unitname,
                    "create", od.create));
        }
        return o("state", 200, "state_msg", data.size() == 0 ? "暂无消费记录" : "", "data", data);
    }

    private Object payDetail(SchoolServer.Request r) {
        Seed.Order od = order(toInt(r.p("id")));
        Seed.Product p = od == null ? null : product(od.productid);
        if (p == null) {
            return o("state", 201, "state_msg", "订单不存在");
        }
        JsonObject a = productJson(r, p);
        a.addProperty("id", od.id);
        a.addProperty("productid", p.id);
        a.addProperty("state", 200);
        a.addProperty("state_msg", "");
        a.addProperty("price", od.fee);
        a.addProperty("paystatus", od.paystatus);
        a.addProperty("create", od.create);
        return a;
    }

    private Object hotLine(SchoolServer.Request r) {
        if (!db.school.id.equals(r.p("schoolid"))) {
            return o("state", 201, "state_msg", "学校不存在");
        }
        return o("state", 200, "state_msg", "", "tel", db.school.tel);
    }

    // ------------------------------------------------------------------ look-ups

    private Seed.Teacher teacher(String id) {
        for (Seed.Teacher t : db.teachers) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Seed.Teacher teacherByMobile(String mobile) {
        for (Seed.Teacher t : db.teachers) {
            if (t.mobile.equals(mobile)) {
                return t;
            }
        }
        return null;
    }

    private Seed.Parent parent(String id) {
        for (Seed.Parent p : db.parents) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Seed.Parent parentByMobile(String mobile) {
        for (Seed.Parent p : db.parents) {
            if (p.mobile.equals(mobile)) {
                return p;
            }
        }
        return null;
    }

    private Seed.Student student(String id) {
        for (Seed.Student s : db.students) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Seed.Student studentByImei(String imei) {
        if (empty(imei)) {
            return null;
        }
        for (Seed.Student s : db.students) {
            if (imei.equals(s.imei)) {
                return s;
            }
        }
        return null;
    }

    private Seed.Student studentByTel(String tel) {
        if (empty(tel)) {
            return null;
        }
        for (Seed.Student s : db.students) {
            if (tel.equals(s.devicetel)) {
                return s;
            }
        }
        return null;
    }

    private List<Seed.Student> studentsOf(String classid) {
        List<Seed.Student> list = new ArrayList<>();
        for (Seed.Student s : db.students) {
            if (s.classid.equals(classid)) {
                list.add(s);
            }
        }
        return list;
    }

    private List<Seed.Parent> parentsOf(String studentId) {
        List<Seed.Parent> list = new ArrayList<>();
        for (Seed.Parent p : db.parents) {
            if (p.children.contains(studentId)) {
                list.add(p);
            }
        }
        return list;
    }

    private List<Seed.Teacher> teachersOf(String classid) {
        List<Seed.Teacher> list = new ArrayList<>();
        for (Seed.Teacher t : db.teachers) {
            if (t.classes.contains(classid)) {
                list.add(t);
            }
        }
        return list;
    }

    private Seed.Clazz clazz(String id) {
        for (Seed.Clazz c : db.classes) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String gradeName(String classid) {
        Seed.Clazz c = clazz(classid);
        if (c != null) {
            for (Seed.Named g : db.grades) {
                if (g.id.equals(c.gradeid)) {
                    return g.name;
                }
            }
        }
        return "";
    }

    /** "grade class" with one space, as ClassSelectActivity splits it. */
    private String className(String classid) {
        Seed.Clazz c = clazz(classid);
        return c == null ? "" : gradeName(classid) + " " + c.name;
    }

    private String courseName(String id) {
        for (Seed.Named c : db.courses) {
            if (c.id.equals(id)) {
                return c.name;
            }
        }
        return "";
    }

    private Seed.Exam exam(String id) {
        for (Seed.Exam e : db.exams) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    private Seed.Product product(String id) {
        for (Seed.Product p : db.products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Seed.Order order(int id) {
        for (Seed.Order o : db.orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private Homework homework(String id) {
        for (Homework w : homeworks) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    private Notice notice(String id) {
        for (Notice n : notices) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** Keeps an uploaded file; answers its path below the server ("upload/7.jpg"). */
    private String store(byte[] data, String filetype) {
        String ext = filetype.replaceAll("[^A-Za-z0-9]", "");
        String name = (nextId++) + "." + (ext.isEmpty() ? "bin" : ext);
        String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : ext.equals("aac") ? "audio/aac" : "application/octet-stream";
        uploads.put(name, new Upload(type, data));
        return "upload/" + name;
    }

    private static String abs(SchoolServer.Request r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return r.base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** An address without its scheme, as getLastId's url is read ("http://" + url). */
    private static String hostPath(SchoolServer.Request r, String path) {
        return abs(r, path).replaceFirst("^https?://", "");
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String sha(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            j.add((String) kv[i], json(kv[i + 1]));
        }
        return j;
    }

    private static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
