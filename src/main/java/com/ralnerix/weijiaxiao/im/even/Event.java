/*
 * Pairs an EventType with the Conversation it concerns. The constructor is private, so instances
 * come only from Builder, whose setters return the builder itself so calls can be chained.
 */
package com.ralnerix.weijiaxiao.im.even;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 经 EventBus 发出的会话事件，如新建了一个单聊会话
 */
public class Event {
    private EventType type;
    private Conversation conversation;

    private Event(EventType type, Conversation conversation) {
        this.type = type;
        this.conversation = conversation;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Builder {
        private EventType type;
        private Conversation conversation;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        /**
         * Nothing is checked here: a type or conversation that was never set reaches the Event as
         * null.
         */
        public Event build() {
            return new Event(type, conversation);
        }
    }
}
