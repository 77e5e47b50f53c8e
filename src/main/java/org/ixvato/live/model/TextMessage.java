/*
 * Message that adds only a text string to the BaseMccMessage fields.
 */
package org.ixvato.live.model;

public class TextMessage extends BaseMccMessage {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
