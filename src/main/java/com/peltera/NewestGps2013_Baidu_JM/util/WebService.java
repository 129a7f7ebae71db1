/*
 * Minimal SOAP 1.1 client that builds an envelope from the method name and ordered properties,
 * posts it, and extracts the text of the named result element. Call SetProperty first, then Get
 * once per request; each Get opens and closes its own HttpURLConnection. Every failure inside Get,
 * from HTTP status to parsing, becomes the single string "Error".
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.util.Xml;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//SOAP 1.1 客户端：调用平台的WebService方法，结果为<方法名Result>中的文本（JSON）
//出错时返回"Error"，结果为空时返回"anyType{}"
public class WebService {
	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String SERVICE = "OpenAPI.asmx";
	private static final int TIMEOUT = 15000;

	private String methodName;
	/**
	 * Empty by default, so a Get without SetProperty sends a call with no parameters.
	 */
	private List<WebServiceProperty> properties = new ArrayList<WebServiceProperty>();

	public WebService(Context context, String methodName) {
		this.methodName = methodName;
	}

	//服务地址：系统属性wjx.server（默认本机）
	public static String getServiceUrl() {
		// A value without a trailing slash gets one added, so both forms give the same URL.
		String server = System.getProperty("wjx.server", "http://127.0.0.1:8080/");
		if (!server.endsWith("/"))
			server += "/";
		return server + SERVICE;
	}

	public void SetProperty(List<WebServiceProperty> properties) {
		// Keeps the caller's list itself, so changes made to it before Get are sent.
		this.properties = properties;
	}

	public String Get(String resultName) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
				.append("<soap:Body><").append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
			for (WebServiceProperty p : properties) {
				// Values are converted with String.valueOf, so a null value goes out as the text
				// null and numbers go out in decimal form.
				body.append('<').append(p.getName()).append('>')
					.append(escape(String.valueOf(p.getValue())))
					.append("</").append(p.getName()).append('>');
			}
			body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(getServiceUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any non-200 status, such as the 500 that carries a SOAP fault, returns Error without
			// reading the body.
			if (conn.getResponseCode() != 200)
				return "Error";
			String result = parseResult(conn.getInputStream(), resultName);
			return result == null ? "Error" : result;
		} catch (Exception e) {
			return "Error";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	//取出<resultName>的文本；元素为空时返回"anyType{}"
	private static String parseResult(InputStream in, String resultName) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces processed, getName returns the local name, so the result tag matches
		// whatever prefix the server uses.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new java.io.StringReader(buf.toString("UTF-8")));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				StringBuilder text = new StringBuilder();
				event = parser.next();
				// Collects consecutive text events and stops at the first non-text event, usually
				// the closing tag.
				while (event == XmlPullParser.TEXT) {
					text.append(parser.getText());
					event = parser.next();
				}
				return text.length() == 0 ? "anyType{}" : text.toString();
			}
			event = parser.next();
		}
		return null;
	}

	private static String escape(String s) {
		// Replaces & first, so the entities added afterwards are not escaped again; quotes are
		// left as they are, which element text allows.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
