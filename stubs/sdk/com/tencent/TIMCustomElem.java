/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): an element of raw bytes (sent base64). */
package com.tencent;

import com.google.gson.JsonObject;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "custom");
        json.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
        return json;
    }
}
