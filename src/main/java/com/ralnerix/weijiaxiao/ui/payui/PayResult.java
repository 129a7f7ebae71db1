/*
 * Splits a payment result string on ";" and pulls the value out of each key={value} part. Only
 * resultStatus, result and memo are kept.
 */
package com.ralnerix.weijiaxiao.ui.payui;

import android.text.TextUtils;

/**
 * 支付宝返回的结果串，形如 resultStatus={9000};memo={...};result={...}，按键拆开。
 */
public class PayResult {
    /**
     * resultStatus starts as "", and getValue never returns null, so getResultStatus is never
     * null. result and memo stay null when their part is absent.
     */
    private String resultStatus = "";
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus" also starts with
            // "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // The prefix must start the part and a closing brace must follow it. Example: "memo={ok}"
        // gives prefix length 6 and end 8, so the value is "ok". "memo={ok" has end -1 and yields
        // "".
        if (start != 0 || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
