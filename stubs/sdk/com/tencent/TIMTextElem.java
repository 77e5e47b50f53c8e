/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): a text element. */
package com.tencent;

import com.google.gson.JsonObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "text");
        json.addProperty("text", text);
        return json;
    }
}
