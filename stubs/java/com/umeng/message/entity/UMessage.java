/*
 * Stand-in for Umeng push's UMessage (com.umeng.message.entity), a service no registry serves:
 * one message as the push channel delivers it: title, text and the custom key-value extras.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();
}
