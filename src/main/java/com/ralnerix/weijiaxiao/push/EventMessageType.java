package com.ralnerix.weijiaxiao.push;

/**
 * EventBus 消息类型
 */
public enum EventMessageType {
    // 收到推送，刷新首页角标
    MARKHINTPUSH
}
