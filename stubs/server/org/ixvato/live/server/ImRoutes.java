/*
 * Stand-in for the Tencent IM server (replacement): the IM of the stand-in server, which the TIM
 * stand-in in stubs/sdk/com/tencent is a client of. Users sign in with the sig of
 * /sso/getlivesign.php; one-to-one (C2C) and group messages go into the inbox of each party or
 * member, and each user polls their inbox with a cursor. Elements are JSON: {"type":"text","text":..}
 * or {"type":"custom","data":base64}. A member whom the anchor muted in a live cannot send to the
 * live's group (10017).
 */
package org.ixvato.live.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.ixvato.live.server.StandInServer.need;

public class ImRoutes {
    final StandInServer server;
    /** Chat groups by id: the uids of their members. */
    public final Map<String, Set<Integer>> groups = new LinkedHashMap<>();
    /** Each user's inbox: every message sent by or to the user, in order. */
    final Map<Integer, List<JsonObject>> inboxes = new HashMap<>();
    /** How much of each inbox has been polled: later messages are new. */
    final Map<Integer, Integer> delivered = new HashMap<>();
    /** "uid type peer" to the last sequence number the user has read there. */
    final Map<String, Long> reads = new HashMap<>();
    final Map<Integer, String> sigs = new HashMap<>();
    long nextSeq = 1;

    public ImRoutes(StandInServer server) {
        this.server = server;
        server.route("/sso/getlivesign.php", (p, b) -> {
            JsonObject sign = new JsonObject();
            sign.addProperty("livesign", userSig(server.me(p)));
            return sign;
        });
        server.route("/im/login", (p, b) -> {
            signedIn(p);
            return null;
        });
        server.route("/im/send", (p, b) -> {
            JsonObject message = send(signedIn(p), need(p, "type"), need(p, "peer"),
                    JsonParser.parseString(need(p, "elems")).getAsJsonArray());
            JsonObject sent = new JsonObject();
            sent.add("seq", message.get("seq"));
            sent.add("time", message.get("time"));
            return sent;
        });
        server.route("/im/poll", (p, b) -> poll(signedIn(p), Integer.parseInt(need(p, "cursor"))));
        server.route("/im/read", (p, b) -> {
            reads.merge(signedIn(p) + " " + need(p, "type") + " " + need(p, "peer"),
                    Long.parseLong(need(p, "seq")), Math::max);
            return null;
        });
        server.route("/im/join", (p, b) -> {
            int uid = signedIn(p);
            if (!group(need(p, "groupid")).add(uid)) {
                throw new StandInServer.Refusal(10013, "已是群成员");
            }
            return null;
        });
        server.route("/im/quit", (p, b) -> {
            group(need(p, "groupid")).remove(signedIn(p));
            return null;
        });
    }

    /** The IM user sig of a user (the livesign), made on first use. */
    public String userSig(int uid) {
        synchronized (server) {
            return sigs.computeIfAbsent(uid, u -> UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /** Makes a chat group whose first member is its owner (for a live's chatgroupid). */
    public void createGroup(String groupId, int ownerUid) {
        synchronized (server) {
            groups.computeIfAbsent(groupId, g -> new LinkedHashSet<>()).add(ownerUid);
        }
    }

    /** Sends as a user, as the app would: type "C2C" (peer a uid) or "Group" (peer a group id). */
    public JsonObject sendAs(int uid, String type, String peer, JsonObject... elems) throws StandInServer.Refusal {
        JsonArray array = new JsonArray();
        for (JsonObject elem : elems) {
            array.add(elem);
        }
        synchronized (server) {
            return send(uid, type, peer, array);
        }
    }

    /** Every message a user has sent or received, in order (for a test reading what the server holds). */
    public List<JsonObject> inbox(int uid) {
        synchronized (server) {
            return new ArrayList<>(inboxes.getOrDefault(uid, new ArrayList<>()));
        }
    }

    public static JsonObject textElem(String text) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "text");
        elem.addProperty("text", text);
        return elem;
    }

    /** A custom element holding a UTF-8 string (the app puts JSON there). */
    public static JsonObject customElem(String data) {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "custom");
        elem.addProperty("data", java.util.Base64.getEncoder().encodeToString(data.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        return elem;
    }

    /** The uid of the identifier, when usersig is its sig. */
    int signedIn(Map<String, String> p) throws StandInServer.Refusal {
        int uid = server.uid(p, "identifier");
        // A sig passes here only while it equals the random string userSig stored for that uid,
        // and it never expires; Tencent IM instead checks a UserSig by its HMAC-SHA256 signature,
        // made with the app's secret key, and refuses it once its expiry time has passed.
        if (!need(p, "usersig").equals(sigs.get(uid))) {
            throw new StandInServer.Refusal(70001, "usersig 无效");
        }
        return uid;
    }

    Set<Integer> group(String groupId) throws StandInServer.Refusal {
        Set<Integer> members = groups.get(groupId);
        if (members == null) {
            throw new StandInServer.Refusal(10010, "群组不存在");
        }
        return members;
    }

    JsonObject send(int from, String type, String peer, JsonArray elems) throws StandInServer.Refusal {
        Iterable<Integer> to;
        if ("C2C".equals(type)) {
            Map<String, String> p = new HashMap<>();
            p.put("uid", peer);
            int uid = server.uid(p, "uid");
            to = uid == from ? Arrays.asList(from) : Arrays.asList(from, uid);
        } else if ("Group".equals(type)) {
            Set<Integer> members = group(peer);
            if (!members.contains(from)) {
                throw new StandInServer.Refusal(10007, "不是群成员");
            }
            for (LiveRoutes.Live live : server.live.lives.values()) {
                if (peer.equals(live.info.get("chatgroupid").getAsString()) && live.muted.contains(from)) {
                    throw new StandInServer.Refusal(10017, "已被禁言");
                }
            }
            to = members;
        } else {
            throw new StandInServer.Refusal(10002, "type 无效");
        }
        JsonObject message = new JsonObject();
        message.addProperty("seq", nextSeq++);
        message.addProperty("type", type);
        message.addProperty("from", String.valueOf(from));
        message.addProperty("to", peer);
        message.addProperty("time", StandInServer.now());
        message.add("elems", elems);
        for (int uid : to) {
            inboxes.computeIfAbsent(uid, u -> new ArrayList<>()).add(message);
        }
        return message;
    }

    /** A user's messages from cursor on, each with its peer as seen by the user, new and read. */
    JsonObject poll(int uid, int cursor) {
        List<JsonObject> inbox = inboxes.getOrDefault(uid, new ArrayList<>());
        int seen = delivered.getOrDefault(uid, 0);
        JsonArray messages = new JsonArray();
        for (int i = cursor; i < inbox.size(); i++) {
            JsonObject message = inbox.get(i).deepCopy();
            String type = message.get("type").getAsString();
            String from = message.get("from").getAsString();
            String peer = "C2C".equals(type) && !from.equals(String.valueOf(uid)) ? from : message.get("to").getAsString();
            message.addProperty("peer", peer);
            message.addProperty("new", i >= seen);
            message.addProperty("read", message.get("seq").getAsLong() <= reads.getOrDefault(uid + " " + type + " " + peer, 0L));
            messages.add(message);
        }
        delivered.put(uid, Math.max(seen, inbox.size()));
        JsonObject reply = new JsonObject();
        reply.addProperty("cursor", inbox.size());
        reply.add("messages", messages);
        return reply;
    }
}
