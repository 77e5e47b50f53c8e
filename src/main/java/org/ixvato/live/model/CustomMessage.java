/*
 * Group message that adds a type string and text to the BaseMccMessage fields.
 */
package org.ixvato.live.model;

/**
 * 自定义群消息：type 见 MessageType
 */
public class CustomMessage extends BaseMccMessage {
    /**
     * Held as a string, so type values are compared as text.
     */
    private String type;
    private String text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
