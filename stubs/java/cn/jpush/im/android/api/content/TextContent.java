/*
 * Plain stand-in for the IM service (JMessage, cn.jpush.im), which no registry serves: the text of a text message.
 */
package cn.jpush.im.android.api.content;

public class TextContent extends MessageContent {

    private final String text;

    public TextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
