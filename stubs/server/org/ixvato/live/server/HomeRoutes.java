/*
 * Stand-in server part (not the product's server): the home lists (lives, search, ranks) and the
 * follows with their sync. A follow or blacklist is kept per user as other uid -> {uptime in ms,
 * 1 on / 0 off}; an "off" entry stays so that /sync can report it as listtype "del".
 */
package org.ixvato.live.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.ixvato.live.server.StandInServer.need;

public class HomeRoutes {
    final StandInServer server;
    /** Each user's follows: followed uid to {uptime, 1 followed / 0 unfollowed}. */
    public final Map<Integer, Map<Integer, long[]>> follows = new HashMap<>();
    /** Banners put up besides the lives' own (textdesc "1" a web page url, "3" a uid), shown first. */
    public final List<JsonObject> banners = new ArrayList<>();
    /** How many lives the hot list shows full width. */
    public int fullscreenLiveCount = 4;
    long lastStamp;

    public HomeRoutes(StandInServer server) {
        this.server = server;
        server.route("/live/getlivelist.php", (p, b) -> {
            int viewer = server.visitor(p);
            boolean hot = "1".equals(p.get("isgetbanner"));
            JsonArray list = new JsonArray();
            JsonArray banners = new JsonArray();
            for (JsonObject banner : this.banners) {
                banners.add(banner);
            }
            for (LiveRoutes.Live live : server.live.lives.values()) {
                if (!live.living() || !(hot || on(follows, viewer, live.uid))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("liveinfo", server.live.liveInfo(live, viewer));
                item.addProperty("sortvalue", live.start);
                list.add(item);
                if (hot && banners.size() < this.banners.size() + 3) {
                    JsonObject banner = new JsonObject();
                    JsonObject anchor = server.users.get(live.uid);
                    banner.addProperty("picurl", "http://avatar.live.example/avatar/" + live.uid + "/" + anchor.get("avatartime").getAsString() + "/1080");
                    banner.addProperty("picwidth", 1080);
                    banner.addProperty("picheight", 400);
                    banner.addProperty("textdesc", "2");
                    banner.addProperty("url", live.info.get("liveid").getAsString());
                    banners.add(banner);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("livelist", list);
            if (hot) {
                reply.add("bannerlist", banners);
            }
            reply.addProperty("expirestime", 60);
            reply.addProperty("fullscreenlivecount", fullscreenLiveCount);
            reply.addProperty("servertime", StandInServer.now());
            return reply;
        });
        server.route("/live/joinliveroom.php", (p, b) -> {
            int me = server.me(p);
            LiveRoutes.Live live = server.live.live(p);
            if (live.living() && me != live.uid) {
                server.live.join(live, me);
            }
            JsonObject reply = new JsonObject();
            reply.add("liveinfo", server.live.liveInfo(live, me));
            reply.addProperty("jionroomsystemmsg", LiveRoutes.SYSTEM_MESSAGE);
            return reply;
        });
        server.route("/user/usersearch.php", (p, b) -> {
            String keyword = need(p, "keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : server.users.values()) {
                int uid = u.get("uid").getAsInt();
                if (u.get("nickname").getAsString().contains(keyword) || String.valueOf(uid).equals(keyword)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("listflag", String.valueOf(uid));
                    item.add("userinfo", server.user(uid, server.visitor(p)));
                    found.add(item);
                }
            }
            return StandInServer.page(found, "listflag", p.get("startflag"), 10);
        });
        server.route("/common/starranklist.php", (p, b) -> rank(p, "touid", "beannumcount"));
        server.route("/common/richranklist.php", (p, b) -> rank(p, "uid", "coinnumcount"));
        server.route("/follow/addfollow.php", (p, b) -> {
            int me = server.me(p);
            int uid = server.uid(p, "followuid");
            if (uid == me) {
                throw new StandInServer.Refusal(10005, "不能关注自己");
            }
            follow(me, uid, true);
            return server.relation(me, uid);
        });
        server.route("/follow/delfollow.php", (p, b) -> {
            int me = server.me(p);
            int uid = server.uid(p, "followuid");
            follow(me, uid, false);
            return server.relation(me, uid);
        });
        server.route("/sync/syncfollowuserlist.php", (p, b) -> {
            JsonObject reply = new JsonObject();
            reply.add("syncfollowuserlist", changes(follows, server.me(p), p.get("locallasttime")));
            return reply;
        });
        server.route("/sync/syncblackuserlist.php", (p, b) -> {
            JsonObject reply = new JsonObject();
            reply.add("syncblackuserlist", changes(server.profile.blacks, server.me(p), p.get("locallasttime")));
            return reply;
        });
    }

    /** Follows or unfollows, keeping follownum and fansnum (also for a test acting as a user). */
    public void follow(int uid, int other, boolean follow) {
        synchronized (server) {
            if (on(follows, uid, other) != follow) {
                set(follows, uid, other, follow);
                server.add(uid, "follownum", follow ? 1 : -1);
                server.add(other, "fansnum", follow ? 1 : -1);
            }
        }
    }

    /** A time in ms later than every earlier one: the uptime of a list change. */
    long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    static boolean on(Map<Integer, Map<Integer, long[]>> lists, int uid, int other) {
        long[] entry = lists.getOrDefault(uid, Map.of()).get(other);
        return entry != null && entry[1] == 1;
    }

    void set(Map<Integer, Map<Integer, long[]>> lists, int uid, int other, boolean on) {
        Map<Integer, long[]> list = lists.computeIfAbsent(uid, u -> new LinkedHashMap<>());
        list.remove(other);
        list.put(other, new long[]{stamp(), on ? 1 : 0});
    }

    /** The latest uptime of a user's list (0: never changed), for initsysinfo. */
    static long latest(Map<Integer, Map<Integer, long[]>> lists, int uid) {
        long latest = 0;
        for (long[] entry : lists.getOrDefault(uid, Map.of()).values()) {
            latest = Math.max(latest, entry[0]);
        }
        return latest;
    }

    /** The changes of a user's list after locallasttime: [{userinfo, uptime, listtype add/del}]. */
    JsonArray changes(Map<Integer, Map<Integer, long[]>> lists, int uid, String locallasttime) {
        long since = locallasttime == null || locallasttime.isEmpty() ? 0 : Long.parseLong(locallasttime);
        JsonArray changes = new JsonArray();
        for (Map.Entry<Integer, long[]> entry : lists.getOrDefault(uid, Map.of()).entrySet()) {
            if (entry.getValue()[0] > since) {
                JsonObject change = new JsonObject();
                change.add("userinfo", server.user(entry.getKey(), uid));
                change.addProperty("uptime", entry.getValue()[0]);
                change.addProperty("listtype", entry.getValue()[1] == 1 ? "add" : "del");
                changes.add(change);
            }
        }
        return changes;
    }

    /** The top senders (rich) or receivers (star) of presents over the day, week or all. */
    JsonArray rank(Map<String, String> p, String by, String count) {
        String type = p.get("ranktype");
        long since = "day".equals(type) ? StandInServer.now() - 86400 : "week".equals(type) ? StandInServer.now() - 7 * 86400 : 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> total : server.live.totals(by, present -> present.get("time").getAsLong() >= since)) {
            JsonObject item = new JsonObject();
            item.addProperty("ranknum", list.size() + 1);
            item.addProperty(count, total.getValue());
            item.add("userinfo", server.user(total.getKey(), server.visitor(p)));
            list.add(item);
        }
        return list;
    }
}
