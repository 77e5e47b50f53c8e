/* Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): one element of a message. */
package com.tencent;

import com.google.gson.JsonObject;

public abstract class TIMElem {

    /** The element as the stand-in server stores it. */
    abstract JsonObject toJson();

    static TIMElem fromJson(JsonObject json) {
        if ("text".equals(json.get("type").getAsString())) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(json.get("text").getAsString());
            return elem;
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(java.util.Base64.getDecoder().decode(json.get("data").getAsString()));
        return elem;
    }
}
