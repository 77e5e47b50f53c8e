/*
 * Stand-in server part (not the product's server): lives and their rooms. Going live makes a live
 * with its IM chat group; viewers join and exit; presents move coins from the sender to the
 * anchor's beans and income (10 beans make 1 yuan of income).
 */
package org.ixvato.live.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static org.ixvato.live.server.StandInServer.need;

public class LiveRoutes {
    static final String SYSTEM_MESSAGE = "欢迎来到直播间！请文明发言，禁止发布违法、低俗内容。";
    static final int BEANS_PER_YUAN = 10;
    final StandInServer server;
    /** Lives by liveid, in the order they started. */
    public final Map<String, Live> lives = new LinkedHashMap<>();
    /** Every present sent: {uid (sender), touid (anchor), liveid, giftname, giftnum, coinnum, time}. */
    public final List<JsonObject> presents = new ArrayList<>();
    /** The presents on offer: {picname, showname, coinnum}. */
    public final List<JsonObject> gifts = new ArrayList<>();
    public final long giftsUptime = StandInServer.now();
    /** Reports {uid (0: not sent), bereportuid, time} and shares {uid, liveid, sharechannel, time}. */
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> shares = new ArrayList<>();
    int nextLive = 100001;
    int nextJoin = 1;

    /** A live: info holds the LiveInfo fields the app reads (userinfo and viewercount are added per reply). */
    public static class Live {
        public final JsonObject info = new JsonObject();
        public final int uid;
        /** Viewers in the room now: uid to their join number (the listflag). */
        public final Map<Integer, Integer> members = new LinkedHashMap<>();
        final Set<Integer> viewers = new HashSet<>();
        final Set<Integer> muted = new HashSet<>();
        final long start = StandInServer.now();
        long end;

        Live(int uid) {
            this.uid = uid;
        }

        public boolean living() {
            return end == 0;
        }
    }

    public LiveRoutes(StandInServer server) {
        this.server = server;
        gift("meigui", "玫瑰", 1);
        gift("paoche", "跑车", 100);
        gift("xingfulianren", "幸福恋人", 520);
        server.route("/live/checkcanlive.php", (p, b) -> {
            canLive(server.me(p));
            JsonObject reply = new JsonObject();
            reply.addProperty("jionroomsystemmsg", SYSTEM_MESSAGE);
            return reply;
        });
        server.route("/live/publishlive.php", (p, b) -> {
            int me = server.me(p);
            return liveInfo(publish(me, p.get("livedesc"), p.get("livelocation")), me);
        });
        server.route("/live/exitliveroom.php", (p, b) -> {
            int me = server.me(p);
            Live live = live(p);
            if (me == live.uid) {
                end(live);
            } else {
                live.members.remove(me);
            }
            return null;
        });
        server.route("/live/getliveroommembers.php", (p, b) -> {
            Live live = live(p);
            int viewer = server.visitor(p);
            List<JsonObject> members = new ArrayList<>();
            for (Map.Entry<Integer, Integer> member : live.members.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("listflag", String.valueOf(member.getValue()));
                item.add("userinfo", server.user(member.getKey(), viewer));
                members.add(0, item);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", StandInServer.page(members, "listflag", p.get("startflag"), 20));
            reply.addProperty("total", live.members.size());
            reply.add("incomebeannum", live.info.get("liveincomebeannum"));
            reply.add("liveroomuserinfo", server.user(live.uid, viewer));
            return reply;
        });
        server.route("/live/setlivechatstatus.php", (p, b) -> {
            Live live = live(p);
            int uid = server.uid(p, "touid");
            if ("0".equals(need(p, "livechatstatus"))) {
                live.muted.add(uid);
            } else {
                live.muted.remove(uid);
            }
            return null;
        });
        server.route("/live/getlivesummaryinfo.php", (p, b) -> {
            Live live = live(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("allviewercount", live.viewers.size());
            reply.add("incomebeannum", live.info.get("liveincomebeannum"));
            reply.addProperty("livemins", ((live.living() ? StandInServer.now() : live.end) - live.start) / 60 + "分钟");
            reply.add("liveuserinfo", server.user(live.uid, server.visitor(p)));
            return reply;
        });
        server.route("/live/getlivepresentlist.php", (p, b) -> {
            Live live = live(p);
            String liveid = live.info.get("liveid").getAsString();
            JsonObject reply = new JsonObject();
            reply.add("presentlist", server.profile.ranked(totals("uid", present -> present.get("liveid").getAsString().equals(liveid)),
                    server.visitor(p), p.get("startflag")));
            reply.add("totalbeannum", live.info.get("liveincomebeannum"));
            return reply;
        });
        server.route("/sync/syncgiftlist.php", (p, b) -> {
            JsonObject reply = new JsonObject();
            reply.add("giftlist", server.gson.toJsonTree(gifts));
            reply.addProperty("servertime", StandInServer.now());
            return reply;
        });
        server.route("/gift/giftpresent.php", (p, b) -> {
            int num = p.get("giftnum") == null || p.get("giftnum").isEmpty() ? 1 : Integer.parseInt(p.get("giftnum"));
            return present(server.me(p), live(p), need(p, "giftname"), num);
        });
        server.route("/common/reportuser.php", (p, b) -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", server.visitor(p));
            report.addProperty("bereportuid", server.uid(p, "bereportuid"));
            report.addProperty("time", StandInServer.now());
            reports.add(report);
            return null;
        });
        server.route("/user/sharelive.php", (p, b) -> {
            JsonObject share = new JsonObject();
            share.addProperty("uid", server.me(p));
            share.addProperty("liveid", live(p).info.get("liveid").getAsString());
            share.addProperty("sharechannel", need(p, "sharechannel"));
            share.addProperty("time", StandInServer.now());
            shares.add(share);
            return null;
        });
    }

    void gift(String picname, String showname, int coinnum) {
        JsonObject gift = new JsonObject();
        gift.addProperty("picname", picname);
        gift.addProperty("showname", showname);
        gift.addProperty("coinnum", coinnum);
        gifts.add(gift);
    }

    Live live(Map<String, String> p) throws StandInServer.Refusal {
        Live live = lives.get(need(p, "liveid"));
        if (live == null) {
            throw new StandInServer.Refusal(10020, "直播不存在");
        }
        return live;
    }

    /** A copy of the live's info as the viewer sees it: with viewercount and userinfo. */
    JsonObject liveInfo(Live live, int viewer) {
        JsonObject info = live.info.deepCopy();
        info.addProperty("viewercount", live.members.size());
        info.add("userinfo", server.user(live.uid, viewer));
        return info;
    }

    /** 1 when the user may speak in the live, 0 when the anchor muted them. */
    int chatStatus(String liveid, int uid) {
        Live live = lives.get(liveid);
        return live != null && live.muted.contains(uid) ? 0 : 1;
    }

    void canLive(int uid) throws StandInServer.Refusal {
        int status = server.users.get(uid).get("status").getAsInt();
        if (status == -2) {
            throw new StandInServer.Refusal(10030, "账号已被封禁，不能直播");
        }
        if (status == -1) {
            throw new StandInServer.Refusal(10031, "账号已被冻结，不能直播");
        }
    }

    Live publish(int uid, String livedesc, String livelocation) throws StandInServer.Refusal {
        canLive(uid);
        for (Live earlier : lives.values()) {
            if (earlier.uid == uid && earlier.living()) {
                end(earlier);
            }
        }
        Live live = new Live(uid);
        String liveid = String.valueOf(nextLive++);
        live.info.addProperty("liveid", liveid);
        live.info.addProperty("uid", uid);
        live.info.addProperty("chatgroupid", "live" + liveid);
        live.info.addProperty("livedesc", livedesc == null ? "" : livedesc);
        live.info.addProperty("livelocation", livelocation == null ? "" : livelocation);
        live.info.addProperty("pushliveurl", "rtmp://push.live.example/live/" + liveid);
        live.info.addProperty("playurl", "rtmp://play.live.example/live/" + liveid);
        live.info.addProperty("isliving", 1);
        live.info.addProperty("liveincomebeannum", 0);
        live.info.addProperty("addtime", String.valueOf(live.start));
        lives.put(liveid, live);
        server.im.createGroup("live" + liveid, uid);
        return live;
    }

    void end(Live live) {
        if (live.living()) {
            live.end = StandInServer.now();
            live.info.addProperty("isliving", 0);
            live.members.clear();
        }
    }

    void join(Live live, int uid) {
        live.members.remove(uid);
        live.members.put(uid, nextJoin++);
        live.viewers.add(uid);
    }

    JsonObject present(int uid, Live live, String giftname, int num) throws StandInServer.Refusal {
        if (!live.living()) {
            throw new StandInServer.Refusal(10021, "直播已结束");
        }
        JsonObject gift = null;
        for (JsonObject offered : gifts) {
            if (offered.get("picname").getAsString().equals(giftname)) {
                gift = offered;
            }
        }
        if (gift == null) {
            throw new StandInServer.Refusal(10022, "礼物不存在");
        }
        int coins = gift.get("coinnum").getAsInt() * num;
        if (server.users.get(uid).get("coinnum").getAsInt() < coins) {
            throw new StandInServer.Refusal(10011, "金币不足，请先充值");
        }
        server.add(uid, "coinnum", -coins);
        server.add(uid, "sendcoinnum", coins);
        server.users.get(uid).addProperty("richlevel", ProfileRoutes.level(server.users.get(uid).get("sendcoinnum").getAsInt()));
        server.add(live.uid, "beannum", coins);
        server.users.get(live.uid).addProperty("incomemoney", server.users.get(live.uid).get("beannum").getAsInt() / BEANS_PER_YUAN);
        live.info.addProperty("liveincomebeannum", live.info.get("liveincomebeannum").getAsInt() + coins);
        JsonObject present = new JsonObject();
        present.addProperty("uid", uid);
        present.addProperty("touid", live.uid);
        present.add("liveid", live.info.get("liveid"));
        present.addProperty("giftname", giftname);
        present.addProperty("giftnum", num);
        present.addProperty("coinnum", coins);
        present.addProperty("time", StandInServer.now());
        presents.add(present);
        JsonObject reply = new JsonObject();
        reply.add("userinfo", server.user(uid, uid));
        return reply;
    }

    /** Coins per sender ("uid") or receiver ("touid") over the presents that match, most first. */
    List<Map.Entry<Integer, Integer>> totals(String by, Predicate<JsonObject> which) {
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (JsonObject present : presents) {
            if (which.test(present)) {
                totals.merge(present.get(by).getAsInt(), present.get("coinnum").getAsInt(), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(totals.entrySet());
        list.sort((a, c) -> c.getValue() - a.getValue());
        return list;
    }

    /** Goes live as a user, as the app would (for a test acting as an anchor); returns the LiveInfo. */
    public JsonObject publishLive(int uid, String livedesc) throws StandInServer.Refusal {
        synchronized (server) {
            return liveInfo(publish(uid, livedesc, ""), uid);
        }
    }

    /** Ends a live, as the anchor's exit does. */
    public void endLive(String liveid) {
        synchronized (server) {
            end(lives.get(liveid));
        }
    }

    /** Joins a live as a user (for a test acting as a viewer). */
    public void joinLive(int uid, String liveid) {
        synchronized (server) {
            join(lives.get(liveid), uid);
        }
    }

    /** Mutes (false) or unmutes (true) a user in a live, as the anchor's user card does (for a test acting as the anchor). */
    public void setChatStatus(String liveid, int uid, boolean canSpeak) {
        synchronized (server) {
            if (canSpeak) {
                lives.get(liveid).muted.remove(uid);
            } else {
                lives.get(liveid).muted.add(uid);
            }
        }
    }

    /** Sends a present as a user (for a test acting as a viewer); returns {userinfo} with the new balance. */
    public JsonObject sendPresent(int uid, String liveid, String picname, int num) throws StandInServer.Refusal {
        synchronized (server) {
            return present(uid, lives.get(liveid), picname, num);
        }
    }
}
