/*
 * Stand-in for the Tencent IM SDK (replacement, client of the stand-in server): signs in to the IM of
 * the server named by the live.server property, polls it for messages on a background thread, keeps
 * the conversations locally and calls back on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {
    private static final long POLL_MS = 500;
    private static TIMManager instance;

    final Handler main = new Handler(Looper.getMainLooper());
    /** One thread for requests, so that sends reach the server in order. */
    private final ExecutorService requests = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TIM requests");
        thread.setDaemon(true);
        return thread;
    });
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Touched on the main thread only. */
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private volatile String identifier;
    private volatile String userSig;
    /** Bumped by login and logout; a poll loop of an older session stops. */
    private volatile int session;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    /** Signs in as identifier (the uid as a string) with the user sig, then starts polling. */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        logout();
        this.identifier = identifier;
        this.userSig = userSig;
        final int current = session;
        request("/im/login", new String[0], new TIMValueCallBack<JsonObject>() {
            @Override
            public void onError(int code, String desc) {
                if (current == session) {
                    logout();
                }
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(JsonObject data) {
                if (current == session) {
                    poll(current);
                }
                callback.onSuccess();
            }
        });
    }

    /** Stops polling, forgets the local conversations and drops answers still on their way. */
    public void logout() {
        session++;
        identifier = null;
        userSig = null;
        conversations.clear();
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with a uid (C2C) or a group id (Group), created when absent. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public long getConversationCount() {
        return listed().size();
    }

    /** Conversations that hold messages, the most recent first. */
    public TIMConversation getConversationByIndex(long index) {
        return listed().get((int) index);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    private List<TIMConversation> listed() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations.values()) {
            if (!conversation.messages.isEmpty()) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastSeq(), a.lastSeq()));
        return list;
    }

    /**
     * Messages arrive here by polling every POLL_MS (500 ms), so each can land up to about half a
     * second late; the SDK gets them pushed over its own connection.
     */
    private void poll(final int current) {
        final String form = form(identifier, userSig, new String[0]);
        Thread poller = new Thread(() -> {
            long cursor = 0;
            while (current == session) {
                try {
                    JsonObject envelope = call("/im/poll", form + "&cursor=" + cursor);
                    if ("10000".equals(envelope.get("code").getAsString())) {
                        JsonObject data = envelope.getAsJsonObject("data");
                        cursor = data.get("cursor").getAsLong();
                        final JsonArray messages = data.getAsJsonArray("messages");
                        if (messages.size() > 0) {
                            main.post(() -> {
                                if (current == session) {
                                    receive(messages);
                                }
                            });
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    // The server is away: try again next round.
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "TIM poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Stores polled messages; those from others count as unread and the new ones go to the listeners. */
    private void receive(JsonArray messages) {
        List<TIMMessage> fresh = new ArrayList<>();
        for (JsonElement element : messages) {
            JsonObject json = element.getAsJsonObject();
            TIMConversation conversation = getConversation(
                    TIMConversationType.valueOf(json.get("type").getAsString()), json.get("peer").getAsString());
            TIMMessage message = TIMMessage.fromJson(json, conversation, identifier);
            if (conversation.add(message) && !message.isSelf()) {
                if (!json.get("read").getAsBoolean()) {
                    conversation.unread++;
                }
                if (json.get("new").getAsBoolean()) {
                    fresh.add(message);
                }
            }
        }
        if (!fresh.isEmpty()) {
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(fresh)) {
                    break;
                }
            }
        }
    }

    /** Posts params (name, value, ...) as the signed-in user; the callback (may be null) runs on the main thread. */
    void request(final String path, String[] params, final TIMValueCallBack<JsonObject> callback) {
        if (identifier == null) {
            if (callback != null) {
                main.post(() -> callback.onError(6014, "not logged in"));
            }
            return;
        }
        final String form = form(identifier, userSig, params);
        final int requestSession = session;
        requests.execute(() -> {
            int code;
            String desc = "";
            JsonObject data = new JsonObject();
            try {
                JsonObject envelope = call(path, form);
                code = Integer.parseInt(envelope.get("code").getAsString());
                if (envelope.has("desc")) {
                    desc = envelope.get("desc").getAsString();
                }
                if (envelope.has("data")) {
                    data = envelope.getAsJsonObject("data");
                }
            } catch (IOException | RuntimeException e) {
                code = 6012;
                desc = String.valueOf(e);
            }
            final int resultCode = code;
            final String resultDesc = desc;
            final JsonObject result = data;
            if (callback != null) {
                main.post(() -> {
                    if (requestSession != session) {
                        // Signed out since: the answer belongs to an ended session.
                        return;
                    }
                    if (resultCode == 10000) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(resultCode, resultDesc);
                    }
                });
            }
        });
    }

    static TIMValueCallBack<JsonObject> plain(final TIMCallBack callback) {
        return new TIMValueCallBack<JsonObject>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(JsonObject data) {
                callback.onSuccess();
            }
        };
    }

    private static String form(String identifier, String userSig, String[] params) {
        StringBuilder form = new StringBuilder("identifier=" + encode(identifier) + "&usersig=" + encode(userSig));
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
        }
        return form.toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Posts a form to the stand-in server and returns its envelope. */
    private static JsonObject call(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("live.server") + path).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }
}
