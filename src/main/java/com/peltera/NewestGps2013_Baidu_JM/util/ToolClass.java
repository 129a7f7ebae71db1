/*
 * Returns a language tag built from the default locale; the two constructors only store a
 * preferences object and a Context.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 工具类
 */
public class ToolClass {
	private SharedPreferences globalvariablesp;
	private Context context;

	public ToolClass() {
	}

	public ToolClass(SharedPreferences globalvariablesp, Context context) {
		this.globalvariablesp = globalvariablesp;
		this.context = context;
	}

	//系统语言：zh为zh-CN，en为en-US，其他为两位语言代码
	public String GetLanguage() {
		String language = Locale.getDefault().getLanguage();
		// Only the language is checked, so a zh-TW locale also gives zh-CN, while fr gives fr.
		if (language.equals("zh")) {
			language = "zh-CN";
		} else if (language.equals("en")) {
			language = "en-US";
		}
		return language;
	}
}
