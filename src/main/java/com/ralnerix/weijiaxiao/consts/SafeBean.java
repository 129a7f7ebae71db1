/*
 * Holds the code and message strings of a parsed response. Check code before using message.
 */
package com.ralnerix.weijiaxiao.consts;

/**
 * 设备页面地址查询：code "200" 时 message 为地址，"201" 不可用
 */
public class SafeBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
