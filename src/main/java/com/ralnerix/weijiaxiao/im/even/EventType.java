/*
 * Declares a single constant, so createConversation is the only kind an Event can name other than
 * null.
 */
package com.ralnerix.weijiaxiao.im.even;

/**
 * 会话事件的类型
 */
public enum EventType {
    createConversation
}
