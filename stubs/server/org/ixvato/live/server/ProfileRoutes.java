/*
 * Stand-in server part (not the product's server): profiles. Present lists, follow and fans
 * lists, the blacklist, profile edits, phone binding, the level, the push option and the OSS PUT of
 * the avatar (stored in memory by object key) and its GET from the avatar host.
 */
package org.ixvato.live.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.ixvato.live.server.StandInServer.need;

public class ProfileRoutes {
    /** Scores (coins sent) per rich level. */
    static final int LEVEL_SCORE = 1000;
    final StandInServer server;
    /** Each user's blacklist, in the shape of HomeRoutes.follows. */
    public final Map<Integer, Map<Integer, long[]>> blacks = new HashMap<>();
    /** Objects stored by OSS PUTs: object key ("uid/name") to bytes. */
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();
    /** The push option by visituid; the app's push calls send none, so theirs is under 0. */
    public final Map<Integer, Integer> push = new HashMap<>();

    public ProfileRoutes(StandInServer server) {
        this.server = server;
        server.route("/user/getuserpresentlist.php", (p, b) -> {
            int uid = server.uid(p, "uid");
            JsonObject reply = new JsonObject();
            reply.add("presentlist", presentList(uid, server.visitor(p), p.get("startflag")));
            reply.add("totalbeannum", server.users.get(uid).get("beannum"));
            return reply;
        });
        server.route("/follow/getfollowlist.php", (p, b) -> {
            int uid = server.uid(p, "uid");
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, long[]> follow : server.home.follows.getOrDefault(uid, Map.of()).entrySet()) {
                if (follow.getValue()[1] == 1) {
                    list.add(member(follow.getKey(), follow.getValue()[0], "followtime", server.visitor(p)));
                }
            }
            return members(list, p.get("startflag"));
        });
        server.route("/follow/getfanslist.php", (p, b) -> {
            int uid = server.uid(p, "uid");
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Map<Integer, long[]>> follows : server.home.follows.entrySet()) {
                long[] follow = follows.getValue().get(uid);
                if (follow != null && follow[1] == 1) {
                    list.add(member(follows.getKey(), follow[0], "fanstime", server.visitor(p)));
                }
            }
            return members(list, p.get("startflag"));
        });
        server.route("/user/getblackuserlist.php", (p, b) -> {
            int me = server.me(p);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<Integer, long[]> black : blacks.getOrDefault(me, Map.of()).entrySet()) {
                if (black.getValue()[1] == 1) {
                    JsonObject item = new JsonObject();
                    item.addProperty("listflag", String.valueOf(black.getValue()[0]));
                    item.add("userinfo", server.user(black.getKey(), me));
                    list.add(0, item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("blackuserlist", StandInServer.page(list, "listflag", p.get("startflag"), 10));
            return reply;
        });
        server.route("/user/addblackuser.php", (p, b) -> {
            server.home.set(blacks, server.me(p), server.uid(p, "blackuid"), true);
            return null;
        });
        server.route("/user/delblackuser.php", (p, b) -> {
            int me = server.me(p);
            int uid = server.uid(p, "blackuid");
            if (HomeRoutes.on(blacks, me, uid)) {
                server.home.set(blacks, me, uid, false);
            }
            return null;
        });
        server.route("/user/setuserinfo.php", (p, b) -> {
            int me = server.me(p);
            for (String key : new String[]{"nickname", "avatartime", "sign"}) {
                if (p.get(key) != null && !p.get(key).isEmpty()) {
                    server.users.get(me).addProperty(key, p.get(key));
                }
            }
            if (p.get("gender") != null && !p.get("gender").isEmpty()) {
                server.users.get(me).addProperty("gender", Integer.parseInt(p.get("gender")));
            }
            JsonObject reply = new JsonObject();
            reply.add("userinfo", server.user(me, me));
            return reply;
        });
        server.route("/user/getbindphonecode.php", (p, b) -> {
            server.me(p);
            server.sendCode(need(p, "phonenumber"));
            return null;
        });
        server.route("/user/bindphone.php", (p, b) -> {
            int me = server.me(p);
            String phone = need(p, "phonenumber");
            server.checkCode(phone, p.get("vcode"));
            server.users.get(me).addProperty("bindphone", phone);
            server.accounts.putIfAbsent("phone:" + phone, me);
            return null;
        });
        server.route("/user/getlivelevel.php", (p, b) -> {
            int me = server.me(p);
            int score = server.users.get(me).get("sendcoinnum").getAsInt();
            JsonObject level = new JsonObject();
            level.addProperty("level", level(score));
            level.addProperty("nextlevel", level(score) + 1);
            level.addProperty("levelrate", score % LEVEL_SCORE * 100 / LEVEL_SCORE);
            level.addProperty("differscores", level(score) * LEVEL_SCORE - score);
            JsonObject reply = new JsonObject();
            reply.add("levelinfo", level);
            reply.add("userinfo", server.user(me, me));
            return reply;
        });
        server.route("/user/getpushoption.php", (p, b) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("push", push.getOrDefault(server.visitor(p), 1));
            return reply;
        });
        server.route("/user/setpush.php", (p, b) -> {
            push.put(server.visitor(p), "0".equals(need(p, "push")) ? 0 : 1);
            return null;
        });
        server.route("PUT", (p, b) -> {
            avatars.put(p.get("object").replaceAll("^/+", ""), b);
            return new StandInServer.Raw("application/xml", "".getBytes(StandardCharsets.UTF_8));
        });
        server.route("/avatar/", (p, b) -> {
            if (!avatars.containsKey(p.get("object"))) {
                throw new StandInServer.Refusal(10404, "no such avatar");
            }
            return new StandInServer.Raw("image/png", avatars.get(p.get("object")));
        });
    }

    /** Blocks or unblocks another user (for a test acting as a user). */
    public void black(int uid, int other, boolean on) {
        synchronized (server) {
            server.home.set(blacks, uid, other, on);
        }
    }

    /** The rich level of a score (coins sent). */
    static int level(int score) {
        return 1 + score / LEVEL_SCORE;
    }

    /** A page of the users who sent presents to uid, most coins first. */
    JsonArray presentList(int uid, int viewer, String startflag) {
        return ranked(server.live.totals("uid", present -> present.get("touid").getAsInt() == uid), viewer, startflag);
    }

    /** A page of 10 of [{listflag (the rank), presentcount, userinfo}]. */
    JsonArray ranked(List<Map.Entry<Integer, Integer>> totals, int viewer, String startflag) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> total : totals) {
            JsonObject item = new JsonObject();
            item.addProperty("listflag", list.size() + 1);
            item.addProperty("presentcount", String.valueOf(total.getValue()));
            item.add("userinfo", server.user(total.getKey(), viewer));
            list.add(item);
        }
        return StandInServer.page(list, "listflag", startflag, 10);
    }

    JsonObject member(int uid, long time, String timeKey, int viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("listflag", String.valueOf(time));
        item.addProperty(timeKey, String.valueOf(time / 1000));
        item.add("userinfo", server.user(uid, viewer));
        return item;
    }

    /** {list: a page of 10, newest first}; no presentcount, which would hide the follow buttons. */
    JsonObject members(List<JsonObject> list, String startflag) {
        list.sort((a, c) -> Long.compare(c.get("listflag").getAsLong(), a.get("listflag").getAsLong()));
        JsonObject reply = new JsonObject();
        reply.add("list", StandInServer.page(list, "listflag", startflag, 10));
        return reply;
    }
}
