/*
 * Stand-in for the Umeng feedback SDK (replacement): a feedback conversation, held in memory by
 * id, talking to the stand-in server at System.getProperty("live.server"). addUserReply adds a
 * "not_sent" user reply. sync, off the main thread, POSTs each unsent user reply to
 * /feedback/send (conversation, uid from the contact details, reply_id, content, created_at) and
 * GETs /feedback/replies (the developer replies); then, on the main thread, it marks the user
 * replies "sent" or "not_sent", adds the new developer replies in time order and calls
 * onSendUserReply(sent) and onReceiveDevReply(new developer replies, maybe empty).
 */
package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {

    private static final Map<String, Conversation> CONVERSATIONS = new HashMap<String, Conversation>();

    private final Context context;
    private final String id;
    private final List<Reply> replies = new ArrayList<Reply>();

    private Conversation(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The conversation with this id, made empty on first use. */
    public static synchronized Conversation byId(Context context, String id) {
        Conversation conversation = CONVERSATIONS.get(id);
        if (conversation == null) {
            conversation = new Conversation(context, id);
            CONVERSATIONS.put(id, conversation);
        }
        return conversation;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(UUID.randomUUID().toString(), "user_reply", "not_sent", content, System.currentTimeMillis()));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<Reply>();
        final List<String> forms = new ArrayList<String>();
        UserInfo userInfo = new FeedbackAgent(context).getUserInfo();
        String uid = userInfo == null || userInfo.getContact() == null ? null : userInfo.getContact().get("uid");
        final String who = "conversation=" + encode(id) + "&uid=" + encode(uid == null ? "" : uid);
        for (Reply reply : replies) {
            if ("user_reply".equals(reply.type) && "not_sent".equals(reply.status)) {
                reply.status = "sending";
                sending.add(reply);
                forms.add(who + "&reply_id=" + encode(reply.reply_id) + "&content=" + encode(reply.content)
                        + "&created_at=" + reply.created_at);
            }
        }
        // Unlike the Umeng SDK, which talks to its own servers, the server comes from this system
        // property; when it is unset every request gives null, so each sending reply goes back to
        // not_sent and no developer replies arrive.
        final String server = System.getProperty("live.server");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean[] sent = new boolean[forms.size()];
                for (int i = 0; i < forms.size(); i++) {
                    sent[i] = request(server, "/feedback/send", forms.get(i)) != null;
                }
                final String devReplies = request(server, "/feedback/replies?" + who, null);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Reply> sentReplies = new ArrayList<Reply>();
                        for (int i = 0; i < sending.size(); i++) {
                            sending.get(i).status = sent[i] ? "sent" : "not_sent";
                            if (sent[i]) {
                                sentReplies.add(sending.get(i));
                            }
                        }
                        List<Reply> received = receive(devReplies);
                        listener.onSendUserReply(sentReplies);
                        listener.onReceiveDevReply(received);
                    }
                });
            }
        }).start();
    }

    /** Adds the developer replies of a /feedback/replies answer that are not held yet. */
    private List<Reply> receive(String json) {
        List<Reply> received = new ArrayList<Reply>();
        if (json == null) {
            return received;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String replyId = item.getString("reply_id");
                boolean held = false;
                for (Reply reply : replies) {
                    held = held || replyId.equals(reply.reply_id);
                }
                if (!held) {
                    received.add(new Reply(replyId, "dev_reply", "sent", item.getString("content"), item.getLong("created_at")));
                }
            }
        } catch (Exception e) {
            return received;
        }
        replies.addAll(received);
        Collections.sort(replies, new Comparator<Reply>() {
            @Override
            public int compare(Reply a, Reply b) {
                return a.created_at < b.created_at ? -1 : (a.created_at == b.created_at ? 0 : 1);
            }
        });
        return received;
    }

    /** GET (form null) or form POST to the stand-in server; the body on 200, else null. */
    private static String request(String server, String path, String form) {
        if (server == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
