/*
 * Builds the request URLs the app sends to its server by joining Globals.DOMAIN with an index.php
 * route and query parameters, and holds a few fixed page, image and route constants. The methods
 * are static string builders that make no request and share no state beyond Globals.DOMAIN and,
 * for two of them, Globals.ATTENDANCETYPE, which they read on every call; the static fields
 * instead capture the base once, when the class initializes. Apart from the password arguments of
 * getLoginUrl and changePassword, arguments are appended as given, so a null argument becomes the
 * text "null" in the URL. Three methods can return null or an empty string instead of a URL.
 */
package com.ralnerix.weijiaxiao.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
	/**
	 * 道德情况
	 */
	public static final String HAPPYSCHOOLURL = Globals.DOMAIN+"index.php?r=webInterface/happystudy&type=0";
	/**
	 * 家长助手
	 */
	public static final String PARENTSHELPERURL = Globals.DOMAIN+"index.php?r=webInterface/babyback";
	/**
	 * 同班同学
	 */
	public static final String CLASSFRIENDSURL = Globals.DOMAIN+"index.php?r=webInterface/getclassfreinds";
	/**
	 * Fixed image addresses under the server's images folder; being static finals, they keep the
	 * Globals.DOMAIN value seen when the class was initialized.
	 */
	public static final String CIRCLETEAHEADURL = Globals.DOMAIN+"/images/tman.png";
	public static final String CIRCLEPARHEADURL = Globals.DOMAIN+"/images/boy.png";
	
	/**
	 * STUDENT and PARENTS both hold 0, so a role value compared against either one also matches
	 * the other.
	 */
	public static final int STUDENT = 0;
	/**
	 * 0表示家长
	 */
	public static final int PARENTS = 0;
	/**
	 * 1表示教师
	 */
	public static final int TEACHER = 1;
	/**
	 * 2表示园长
	 */
	public static final int HEADERMASTER = 2;
	public static final String GROUP_PORTRAIT = Globals.DOMAIN + "uploads/item/201412/06/20141206111714_FnMuW.jpeg";
	/**
	 * Unlike the other fields this one is not final, so any code can reassign it; it starts as the
	 * bind route on the domain present at class initialization.
	 */
	public static String bindNewUser = Globals.DOMAIN+"index.php?r=webInterface/bind";
	/**
	 * 登录URL
	 * 
	 * @param mobile
	 * @param password
	 * @param isteacher
	 * @param type
	 * @param imsi
	 * @return
	 */
	public static String getLoginUrl(String mobile, String password,
			int isteacher, int type,String imsi) {
		// Parameters are written in the fixed order mobile, password, isteacher, type, imsi; for
		// example mobile m1, password "a&b", isteacher 0, type 1 and imsi x give
		// ...login&mobile=m1&password=a%26b&isteacher=0&type=1&imsi=x.
		StringBuilder loginUrl = new StringBuilder();
		loginUrl.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/login");
		loginUrl.append("&").append("mobile=").append(mobile);
		// Only the password is encoded here, so an '&' or space in it is escaped instead of
		// splitting the query; a null password still appends as "null" because encodeParam passes
		// null through.
		loginUrl.append("&").append("password=").append(encodeParam(password));
		loginUrl.append("&").append("isteacher=").append(isteacher);
		loginUrl.append("&").append("type=").append(type);
		loginUrl.append("&").append("imsi=").append(imsi);
		return loginUrl.toString();
	}

	/**
	 * 获得融云IM
	 * 
	 * @param mobile
	 * @param bTeacher
	 * @param bSingle
	 * @param type
	 * @return
	 */
	public static String getRongIM(String mobile,int bTeacher,int bSingle, int type) {
		// Builds the regtoken route; all four values are appended raw in the order mobile,
		// bTeacher, bSingle, type.
		StringBuilder rongUrl = new StringBuilder();
		rongUrl.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/regtoken");
		rongUrl.append("&").append("mobile=").append(mobile);
		rongUrl.append("&").append("bTeacher=").append(bTeacher);
		rongUrl.append("&").append("bSingle=").append(bSingle);
		rongUrl.append("&").append("type=").append(type);
		return rongUrl.toString();
	}

	/**
	 * 获取家庭作业列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 */
	public static String getHomeworkListUrlNew(String schoolid, String userid,
			int isteacher) {
		// TextUtils.isEmpty is true for null or a zero-length string, so a missing domain, school
		// id or user id yields null rather than a partial URL, and callers must handle that null;
		// isteacher is not checked.
		if (TextUtils.isEmpty(Globals.DOMAIN) || TextUtils.isEmpty(schoolid)
				|| TextUtils.isEmpty(userid)) {
			return null;
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder
					.append(Globals.DOMAIN)
					.append("index.php?r=webInterface/homeworkFile");
			stringBuilder.append("&").append("schoolid=").append(schoolid);
			stringBuilder.append("&").append("userid=").append(userid);
			stringBuilder.append("&").append("isteacher=").append(isteacher);
			return stringBuilder.toString();
		}
	}

	/**
	 * 获取请假列表，与刷卡列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @param type
	 * @return
	 */
	public static String getAttendanceUrl(String schoolid, String userid,
			int isteacher, String type) {
		// The type string is appended as given, so a null type produces "type=null";
		// getAttendanceDataList builds the same query but can switch the route.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/attence");
		stringBuilder.append("&").append("schoolid=").append(schoolid);
		stringBuilder.append("&").append("userid=").append(userid);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		stringBuilder.append("&").append("type=").append(type);
		return stringBuilder.toString();

	}

	/**
	 * 获取感恩校园与校园动态
	 * 
	 * @return
	 */
	public static String getGNVideoUrl() {
		// Returns null only when Globals.DOMAIN is null or empty; otherwise it returns the
		// VideoList route with no parameters.
		if (TextUtils.isEmpty(Globals.DOMAIN)) {
			return null;
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(Globals.DOMAIN).append(
					"index.php?r=webInterface/VideoList");
			return stringBuilder.toString();
		}
	}

	/**
	 * 获取已发家校通列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @return
	 */
	public static String getStuNoticeList(String schoolid, String userid,
			int isteacher) {
		// For equal arguments this yields the same string as getAlreadySendNotice: the notice
		// route followed by schoolid, userid and isteacher in that order.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/notice");
		stringBuilder.append("&").append("schoolid=").append(schoolid);
		stringBuilder.append("&").append("userid=").append(userid);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		return stringBuilder.toString();
	}

	/**
	 * 获取回复数据
	 * 
	 * @param studentId
	 * @param noticeId
	 * @return
	 */
	public static String getReplyUrl(String studentId, String noticeId) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/notice_reply");
		// The query lists noticeid before studentid, the reverse of the argument order; since both
		// are strings, swapped arguments at a call site would still compile.
		stringBuilder.append("&").append("noticeid=").append(noticeId);
		stringBuilder.append("&").append("studentid=").append(studentId);
		return stringBuilder.toString();
	}

	/**
	 * 获取已点评的列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @return
	 */
	public static String getCommentList(String schoolid, String userid,
			int isteacher) {
		// For equal arguments this produces the same URL as getAlreadyCommented.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/comment");
		stringBuilder.append("&").append("schoolid=").append(schoolid);
		stringBuilder.append("&").append("userid=").append(userid);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		return stringBuilder.toString();
	}

	/**
	 * 获取成绩数据列表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param classid
	 * @param isteacher
	 * @return
	 */
	public static String getStudentMark(String schoolid, String userid,
			String classid, int isteacher) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/score");
		stringBuilder.append("&").append("schoolid=").append(schoolid);
		stringBuilder.append("&").append("userid=").append(userid);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		// classid is appended last even though it is the third parameter; for example (s1, u1, c1,
		// 1) gives ...score&schoolid=s1&userid=u1&isteacher=1&classid=c1.
		stringBuilder.append("&").append("classid=").append(classid);
		return stringBuilder.toString();
	}

	/**
	 * 获取课程表
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @return
	 */
	public static String getSyllabus(String schoolid, String userid,
			int isteacher) {
		// Same three parameters, in the same order, as the notice and comment builders, but on the
		// schedule route.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/schedule");
		stringBuilder.append("&").append("schoolid=").append(schoolid);
		stringBuilder.append("&").append("userid=").append(userid);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		return stringBuilder.toString();
	}

	/**
	 * 获取通讯录
	 * 
	 * @param userId
	 * @param isteacher
	 * @return
	 */
	public static String getContactUrl(String userId, int isteacher) {
		// Takes no school id; only the user id and the isteacher flag select the contact list.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Globals.DOMAIN).append(
				"index.php?r=webInterface/contact");
		stringBuilder.append("&").append("userid=").append(userId);
		stringBuilder.append("&").append("isteacher=").append(isteacher);
		return stringBuilder.toString();
	}

	/**
	 * 获取个人资料
	 * 
	 * @param type
	 *            类型：0表示孩子信息，1表示教师信息
	 * @param id
	 * @return
	 */
	public static String getSettingInfo(int type,String id) {
		// Starts as an empty string, which is what comes back for any type other than 0 or 1; for
		// example type 2 returns "" rather than null.
		String urlString = "";
		// Type 0 selects the childreninfo route and type 1 the teacherinfo route, and both pass id
		// under the key id.
		if (type == 0) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(Globals.DOMAIN).append(
					"index.php?r=webInterface/childreninfo");
			stringBuilder.append("&").append("id=").append(id);
			urlString = stringBuilder.toString();
		} else if (type == 1) {
			StringBuilder stringBuilder2 = new StringBuilder();
			stringBuilder2.append(Globals.DOMAIN)
					.append("index.php?r=webInterface/teacherinfo");
			stringBuilder2.append("&").append("id=").append(id);
			urlString = stringBuilder2.toString();
		}

		return urlString;
	}

	/**
	 * 检测是否是新用户
	 * 
	 * @return
	 */
	public static String getCheckIMEI() {
		return Globals.DOMAIN + "index.php?r=webInterface/devicenew";
	}

	/*
	 * 传IMEI检测设备类型
	 */
	public static String getPhoneType(String imei) {
		// Unlike most builders here, this route sits under r=web rather than r=webInterface, and
		// the path is joined with a leading slash.
		return Globals.DOMAIN + "/index.php?r=web/devicetype&imei=" + imei;
	}
	
	/**
	 * 获取绑定信息
	 * 
	 * @param userid
	 * @return
	 */
	public static String getBIndDataUrl(String userid) {
		return Globals.DOMAIN + "index.php?r=webInterface/bindlist"
				+ "&userid=" + userid;
	}

	/**
	 * 更改密码
	 */
	public static String changePassword(String mobile, String newpass,
			int isteacher) {
		// Only newpass goes through encodeParam, while mobile and isteacher are concatenated as
		// given; for example newpass "x y" is sent as newpass=x+y.
		return Globals.DOMAIN + "index.php?r=webInterface/changepass"
				+ "&mobile=" + mobile + "&newpass=" + encodeParam(newpass) + "&isteacher="
				+ isteacher;
	}

	/** URL-encodes a query value (UTF-8); null stays null. */
	static String encodeParam(String value) {
		// A null value comes back as null, and the callers then concatenate it into the text
		// "null".
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder applies form encoding: a space becomes '+' and reserved characters become
			// percent-escaped UTF-8 bytes, so "a b&c" becomes "a+b%26c". The method is
			// package-private so that WanQinApi, in the same package, can reuse it.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback is not expected to run; if
			// it did, the value would be sent unencoded.
			return value;
		}
	}

	/*
	 * 获取当前班级学生列表GPS位置信息
	 */
	public static String getStudentDeviceList(String teacherid) {
		// Uses the credits route group, with teacherid as its only parameter.
		return Globals.DOMAIN
				+ "index.php?r=credits/getStudentList&teacherid=" + teacherid;
	}

	/**
	 * Builds the getTel request in the pay route group for one school.
	 */
	public static String getHotLine(String schoolid) {
		return Globals.DOMAIN+"index.php?r=pay/getTel&schoolid="+schoolid;
	}
	
	/*
	 * 获取班级信息和教师课程信息
	 */
	public static String getClassAndCourseInfo(String userid, int type) {
		return Globals.DOMAIN + "index.php?r=webInterface/classlist&userid="
				+ userid + "&type=" + type;
	}

	/**
	 * 获取已经发布的作业列表，的URL
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @return
	 */
	public static String getAlreadySendNotice(String schoolid, String userid,
			int isteacher) {
		// Same result as getStuNoticeList, built by plain concatenation instead of a
		// StringBuilder.
		return Globals.DOMAIN + "index.php?r=webInterface/notice"
				+ "&schoolid=" + schoolid + "&userid=" + userid + "&isteacher="
				+ isteacher;
	}

	/**
	 * 获取的发布作业的URL
	 * 
	 * @return
	 */
	public static String getPostDataUrl() {
		// Same publish route as getSendNoticeUrl, but without any query parameters.
		return Globals.DOMAIN + "index.php?r=webInterface/publish";
	}
	/**
	 * 获取 发布家校通
	 * 
	 * @param schoolid
	 * @param userid
	 * @param isteacher
	 * @return
	 */
	public static String getSendNoticeUrl(String schoolid,String userid,int isteacher) {
		return Globals.DOMAIN + "index.php?r=webInterface/publish"
				+ "&schoolid=" + schoolid + "&userid=" + userid + "&isteacher="
				+ isteacher;
	}
	/**
	 * 发布家校圈图片
	 * 
	 * @return
	 */
	public static String getPostNoticePicURL() {
		return Globals.DOMAIN + "index.php?r=webInterface/multimedia";
	
	}
	/**
	 * 获得班级列表
	 * @param classid
	 * @return
	 */
	public static String getStudentList(String classid){
		return Globals.DOMAIN + "index.php?r=webInterface/students&classid="+classid;
	}

	/**
	 * 获取评论模版
	 * 
	 * @return
	 */
	public static String getModelUrl() {
		return Globals.DOMAIN + "index.php?r=webInterface/Commentmodel";
	}

	/**
	 * 获取已点评的URL
	 * 
	 * @return
	 */
	public static String getAlreadyCommented(String schoolid, String userid,
			int isteacher) {
		// The '&' after the route is part of the literal, so schoolid follows it directly, giving
		// the same layout as getCommentList.
		return Globals.DOMAIN + "index.php?r=webInterface/comment&"
				+ "schoolid=" + schoolid + "&userid=" + userid + "&isteacher="
				+ isteacher;
	}

	/**
	 * 获取学生/教职工已刷刷卡列表
	 * 
	 * @param schoolid
	 * @param userId
	 * @param isTeacher
	 * @param type
	 * @return
	 */
	public static String getAttendanceDataList(String schoolid, String userId,
			int isTeacher, String type) {
		// Only the exact string "1" picks the AttenceXinkaoq route, and any other value, including
		// null, picks attence. The type is still appended, so type "1" with school s1, user u1 and
		// isTeacher 0 gives
		// ...r=webInterface/AttenceXinkaoq&schoolid=s1&userid=u1&isteacher=0&type=1.
		String action = "1".equals(type) ? "AttenceXinkaoq" : "attence";
		String url = Globals.DOMAIN + "index.php?r=webInterface/" + action
				+ "&schoolid=" + schoolid + "&userid=" + userId + "&isteacher="
				+ isTeacher + "&type=" + type;
		return url;
	}

	/**
	 * 学生刷卡URL
	 * 
	 * @return
	 */
	public static String attendanceStuUrl() {
		return Globals.DOMAIN + "index.php?r=webInterface/attencesign";
	}

	/**
	 * 获取考试科目列表URL
	 * 
	 * @param teacherid
	 * @param classid
	 * @param schoolid
	 * @return
	 */
	public static String getExamSubjectList(String teacherid, String classid,
			String schoolid) {
		return Globals.DOMAIN + "index.php?r=webInterface/cexam&teacherid="
				+ teacherid + "&classid=" + classid + "&schoolid=" + schoolid;
	}

	/**
	 * 获取成绩列表
	 * 
	 * @param teacherid
	 * @param examid
	 * @param subjectid
	 * @return
	 */
	public static String getScore(String teacherid, String examid,
			String subjectid) {
		return Globals.DOMAIN + "index.php?r=webInterface/score2&teacherid="
				+ teacherid + "&examid=" + examid + "&subjectid=" + subjectid;
	}

	/**
	 * 发布成绩标题
	 * 
	 * @return
	 */
	public static String postExam() {
		return Globals.DOMAIN + "index.php?r=webInterface/addExam";
	}

	/**
	 * 上传成绩图片
	 * 
	 * @return
	 */
	public static String postScorePic() {
		return Globals.DOMAIN + "index.php?r=webInterface/scorepic";
	}

	/**
	 * 更新jpushId
	 * 
	 * @return
	 */
	public static String getBindJpushIdUrl(String token, String user,
			int isteacher, int type) {
		// The token, user, isteacher and type values are appended raw, in that order, to the
		// appletoken route.
		return Globals.DOMAIN + "index.php?r=webInterface/appletoken&token="
				+ token + "&user=" + user + "&isteacher=" + isteacher
				+ "&type=" + type;
	}

	/**
	 * 验证是否为启用商城的学校
	 * 
	 * @param schoolid
	 * @return
	 */
	public static String getVerifyShop(String schoolid) {
		// Both mall requests use the pay route group and take only the school id.
		return Globals.DOMAIN + "index.php?r=pay/mallStatus&schoolid="
				+ schoolid;
	}

	/**
	 * 获取商城商品列表
	 * 
	 * @param schoolid
	 * @return
	 */
	public static String getSchoolShop(String schoolid) {
		return Globals.DOMAIN + "index.php?r=pay/productList&schoolid="
				+ schoolid;
	}

	/*
	 * 发布身份证及照片
	 */
	public static String getPostIdCardInfo() {
		return Globals.DOMAIN + "index.php?r=pay/idCardInfo";
	}

	public static String getPostIdCardPic() {
		return Globals.DOMAIN + "index.php?r=pay/multimedia";
	}

	/*
	 * 推送订单并获取奖励码
	 */
	public static String getMakeOrderUrl() {
		return Globals.DOMAIN + "index.php?r=pay/submitOrder";
	}

	/*
	 * 获取消费记录
	 */
	public static String getOrderListUrl(String parentid, String studentid) {
		// Both ids are appended unencoded, parentid first.
		return Globals.DOMAIN + "index.php?r=pay/payHistory&parentid="
				+ parentid + "&studentid=" + studentid;
	}
	/*
	 * 获取详细消费记录
	 */

	public static String getOrderDetails(int orderid){
		// Concatenation turns the int id into decimal text; for example 42 gives
		// ...payDetail&id=42.
		return Globals.DOMAIN + "index.php?r=pay/payDetail&id=" + orderid;
	}

	public static String getLostChild() {
		// No index.php route is used here: the path getLastId is joined straight onto the domain,
		// as are the two html pages below.
		return Globals.DOMAIN + "getLastId";
	}
	
	/**
	 * 获取真实姓名上网制度 URL
	 * 
	 * @return
	 */
	public static String getRealNameProtocol() {
		return Globals.DOMAIN + "real_name_rule.html";
	}
	
	/**
	 * 获取网络平台接入协议
	 * @return
	 */
	public static String getNetworkAccessProtocol(){
		return Globals.DOMAIN+"network_access_protocol.html";
	}
	
	public static String getTypeList(){
		return Globals.DOMAIN+"index.php?r=helper/typeList";
	}
	
	/**
	 * fid is the only parameter of the helper questionList route; getTypeList above uses the same
	 * helper group without parameters.
	 */
	public static String getQusetionList(String fid){
		return Globals.DOMAIN+"index.php?r=helper/questionList&fid="+fid;
	}
	
	/*
	 * 依据学生id，教师id进行解绑
	 */
	public static String getDeleteParent(String studentId,String teacherId){
		// The studentId argument fills the userid key and teacherId fills the mobile key of the
		// binddel route.
		return Globals.DOMAIN+"index.php?r=webInterface/binddel&userid="+studentId+"&mobile="+teacherId;
	}
	
	//判断是否是《教学评价》类型设备  1.是  0.不是
	public static String getDeviceType(String imei){
		return Globals.DOMAIN+"index.php?r=webInterface/getdevicetype&imei="+imei;
	}

    /*
     * 获取考勤类型数据接口。
     */
    public static String getAttendance(int isTeacher) {
        // Uses Globals.ATTENDANCETYPE instead of Globals.DOMAIN as the base, so the host of this
        // request follows that field.
        return Globals.ATTENDANCETYPE + "index.php?r=webInterface/AttenceTypeList&isTeacher="
                +isTeacher;
    }
    
    //获取感恩校园新广告统计打点
    public static String addStatistics(String schoolid) {
    	// Also based on Globals.ATTENDANCETYPE; the school id goes under the key shoolid, and
    	// statistics is fixed at 1.
    	return Globals.ATTENDANCETYPE + "index.php?r=webInterface/statistics_add&shoolid="+schoolid+"&statistics=1";
    }
}
