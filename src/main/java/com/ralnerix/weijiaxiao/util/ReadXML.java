/*
 * Reads XML with a pull parser and joins the text of every text node in document order, then trims
 * the ends. Tags and attributes are dropped, so text from several elements runs together; null
 * input also ends in "".
 */
package com.ralnerix.weijiaxiao.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 取出WebService以XML返回的字符串结果，无法解析时返回""
 */
public class ReadXML {

    public static String getXMLResult(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
                event = parser.next();
            }
            return text.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }
}
