/*
 * Holds the server base address and shared bundle and intent key names. The base is read once,
 * when the class loads, from the wjx.server system property, with a local default.
 */
package com.ralnerix.weijiaxiao.util;

/**
 * 全局常量
 * 服务器地址取自系统属性 wjx.server（默认本机）
 */
public class Globals {
    /** 服务器地址，以 / 结尾 */
    public static final String DOMAIN = server();
    /** 版本检查所在的主站 */
    public static final String Main_DOMAIN = DOMAIN;
    /** 考勤类型接口所在的站点 */
    public static final String ATTENDANCETYPE = DOMAIN;
    /** 功能介绍页面 */
    public static final String GONGNENGJIESHAO = DOMAIN + "gongneng.html";

    private static String server() {
        String server = System.getProperty("wjx.server", "http://127.0.0.1:8080/");
        // A value without a trailing slash gets one, so paths such as "gongneng.html" can be
        // appended directly.
        return server.endsWith("/") ? server : server + "/";
    }

    public static class BundleKey {
        public static final String TITLE = "title";
    }

    public static class IntentKey {
        public static final String ID = "id";
        public static final String GROUPFRIENDS = "groupFriends";
        public static final String HOMEWORK = "homework";
    }
}
