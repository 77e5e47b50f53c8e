/*
 * Stand-in for the Umeng feedback SDK (replacement): the install's feedback conversation and the
 * user's contact details, kept in the app's preferences ("stand_in_feedback").
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class FeedbackAgent {

    private final Context context;
    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("stand_in_feedback", Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        String id = prefs.getString("conversation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("conversation", id).commit();
        }
        return Conversation.byId(context, id);
    }

    /** The saved contact details, or null when none were set. */
    public UserInfo getUserInfo() {
        String saved = prefs.getString("contact", null);
        if (saved == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setContact(contact);
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        Map<String, String> contact = userInfo.getContact();
        prefs.edit().putString("contact", new JSONObject(contact == null ? new HashMap<String, String>() : contact).toString()).commit();
    }
}
