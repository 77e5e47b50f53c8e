/*
 * Stand-in server part (not the real services): the outside servers other than the app's API.
 * WeChat's OAuth API (sns/oauth2/access_token, sns/userinfo; replies outside the app's envelope,
 * errors as {"errcode":..,"errmsg":..}) and the feedback store of the Umeng feedback stand-in
 * (feedback/send, feedback/replies). A WeChat code from the WeChat stand-in is
 * "<WeChat user>-<random>"; its openid is "o<WeChat user>", so one user keeps one openid. A code
 * serves once.
 */
package org.ixvato.live.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class OutsideRoutes {

    private final StandInServer server;
    /** WeChat access tokens: token to openid. */
    private final Map<String, String> wechatTokens = new LinkedHashMap<>();
    /** WeChat codes already exchanged for a token. */
    private final Set<String> usedCodes = new HashSet<>();
    /** Feedback conversations by id: the contact uid ("" unknown) and the replies in order. */
    private final Map<String, String> feedbackUids = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> feedback = new LinkedHashMap<>();

    /** Built once by the server (its field "outside"); tests reach it there. */
    public OutsideRoutes(StandInServer server) {
        this.server = server;
        server.route("/sns/oauth2/access_token", (p, b) -> wechatAccessToken(p));
        server.route("/sns/userinfo", (p, b) -> wechatUserInfo(p));
        server.route("/feedback/send", (p, b) -> feedbackSend(p));
        server.route("/feedback/replies", (p, b) -> feedbackReplies(p));
    }

    /** The openid a WeChat access token was issued for, or null (for the app's wechatlogin). */
    public String wechatOpenid(String token) {
        return wechatTokens.get(token);
    }

    /**
     * Only the code is read here. appid, secret and grant_type are ignored, and a code never
     * expires. WeChat's access_token endpoint requires appid and secret, and it refuses a code
     * soon after issuing it.
     */
    private Object wechatAccessToken(Map<String, String> p) {
        String code = p.get("code");
        if (code == null || code.isEmpty() || !usedCodes.add(code)) {
            return json(error(40029, "invalid code"));
        }
        int dash = code.lastIndexOf('-');
        String openid = "o" + (dash > 0 ? code.substring(0, dash) : code);
        String token = UUID.randomUUID().toString().replace("-", "");
        wechatTokens.put(token, openid);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        // In this stub a token never expires and the refresh_token is never accepted by any route.
        // WeChat rejects an access token after expires_in seconds and takes the refresh token at
        // its own refresh endpoint.
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("openid", openid);
        reply.addProperty("scope", "snsapi_userinfo");
        return json(reply);
    }

    private Object wechatUserInfo(Map<String, String> p) {
        String openid = wechatTokens.get(p.get("access_token"));
        if (openid == null || !openid.equals(p.get("openid"))) {
            return json(error(40001, "invalid credential"));
        }
        // The reply has only openid, nickname, sex and headimgurl. WeChat's sns/userinfo also
        // returns province, city, country and privilege.
        JsonObject reply = new JsonObject();
        reply.addProperty("openid", openid);
        reply.addProperty("nickname", "微信用户" + openid.substring(1, Math.min(7, openid.length())));
        reply.addProperty("sex", 0);
        reply.addProperty("headimgurl", "");
        return json(reply);
    }

    /** A user reply: conversation, uid, reply_id, content, created_at (ms). */
    private Object feedbackSend(Map<String, String> p) throws StandInServer.Refusal {
        List<JsonObject> replies = conversation(StandInServer.need(p, "conversation"), p.get("uid"));
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", StandInServer.need(p, "reply_id"));
        reply.addProperty("type", "user_reply");
        reply.addProperty("content", StandInServer.need(p, "content"));
        reply.addProperty("created_at", Long.parseLong(StandInServer.need(p, "created_at")));
        for (JsonObject held : replies) {
            if (held.get("reply_id").equals(reply.get("reply_id"))) {
                return json(new JsonObject());
            }
        }
        replies.add(reply);
        return json(new JsonObject());
    }

    /** The developer replies of a conversation: [{reply_id, content, created_at}]. */
    private Object feedbackReplies(Map<String, String> p) throws StandInServer.Refusal {
        JsonArray devReplies = new JsonArray();
        for (JsonObject reply : conversation(StandInServer.need(p, "conversation"), p.get("uid"))) {
            if ("dev_reply".equals(reply.get("type").getAsString())) {
                devReplies.add(reply);
            }
        }
        return json(devReplies);
    }

    private List<JsonObject> conversation(String id, String uid) {
        if (uid != null && !uid.isEmpty()) {
            feedbackUids.put(id, uid);
        } else {
            feedbackUids.putIfAbsent(id, "");
        }
        return feedback.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** The texts of the user replies sent by the user uid, oldest first. */
    public List<String> feedbackFrom(int uid) {
        synchronized (server) {
            List<String> texts = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> entry : feedback.entrySet()) {
                if (String.valueOf(uid).equals(feedbackUids.get(entry.getKey()))) {
                    for (JsonObject reply : entry.getValue()) {
                        if ("user_reply".equals(reply.get("type").getAsString())) {
                            texts.add(reply.get("content").getAsString());
                        }
                    }
                }
            }
            return texts;
        }
    }

    /**
     * Adds a developer reply to the conversations of the user uid; the app receives it on its next
     * sync. False when that user has no conversation yet.
     */
    public boolean addFeedbackReply(int uid, String content) {
        synchronized (server) {
            boolean added = false;
            for (Map.Entry<String, List<JsonObject>> entry : feedback.entrySet()) {
                if (String.valueOf(uid).equals(feedbackUids.get(entry.getKey()))) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("reply_id", UUID.randomUUID().toString());
                    reply.addProperty("type", "dev_reply");
                    reply.addProperty("content", content);
                    reply.addProperty("created_at", System.currentTimeMillis());
                    entry.getValue().add(reply);
                    added = true;
                }
            }
            return added;
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }

    private static StandInServer.Raw json(Object json) {
        return new StandInServer.Raw("application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
