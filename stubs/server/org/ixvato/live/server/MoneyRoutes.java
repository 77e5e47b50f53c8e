/*
 * Stand-in server part (not the product's server): coins and income. A recharge records an unpaid
 * order and answers a Ping++ charge; nothing here pays it: only a test's markPaid does. Withdrawals
 * of income (in yuan, checked against the income not yet withdrawn) are recorded as under review.
 */
package org.ixvato.live.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.ixvato.live.server.StandInServer.need;

public class MoneyRoutes {
    final StandInServer server;
    /** The coin packages: {coinnum, moneynum (fen)}. */
    public final List<JsonObject> coinPrices = new ArrayList<>();
    /** Orders, newest first: {order_no, uid, channel, amount, coinnum, addtime, status "0" unpaid / "1" paid}. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Withdrawals, newest first: {order_no, uid, money, addtime, status "0" under review, reason, alipayuser, phone, username}. */
    public final List<JsonObject> extractions = new ArrayList<>();
    /** The pay ways initsysinfo offers (paytypelist); a test may offer fewer. */
    public String[] payTypes = {"alipay", "wxpay"};
    int nextOrder = 100001;

    public MoneyRoutes(StandInServer server) {
        this.server = server;
        price(60, 600);
        price(300, 3000);
        price(980, 9800);
        server.route("/pay/getcoinbuylist.php", (p, b) -> coinPrices);
        server.route("/pay/livepaycharge.php", (p, b) -> {
            int me = server.me(p);
            int amount = Integer.parseInt(need(p, "amount"));
            int coin = Integer.parseInt(need(p, "coin"));
            boolean listed = false;
            for (JsonObject price : coinPrices) {
                listed |= price.get("coinnum").getAsInt() == coin && price.get("moneynum").getAsInt() == amount;
            }
            if (!listed) {
                throw new StandInServer.Refusal(10040, "充值金额无效");
            }
            JsonObject order = order(me, need(p, "channel"), amount, coin);
            // This charge has no credential field, unlike a Ping++ charge, which carries the
            // channel credential that the client SDK needs to start a payment. So the app cannot
            // pay through it, and the order stays unpaid until markPaid is called.
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + order.get("order_no").getAsString());
            charge.addProperty("object", "charge");
            charge.add("order_no", order.get("order_no"));
            charge.add("channel", order.get("channel"));
            charge.addProperty("amount", amount);
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", coin + "金币");
            charge.addProperty("paid", false);
            return charge;
        });
        server.route("/pay/getmybuylist.php", (p, b) -> StandInServer.page(mine(orders, server.me(p)), "order_no", p.get("startorderno"), len(p)));
        server.route("/extract/getextrinfo.php", (p, b) -> {
            int me = server.me(p);
            JsonObject user = server.users.get(me);
            JsonObject extrinfo = new JsonObject();
            List<JsonObject> mine = mine(extractions, me);
            for (String key : new String[]{"alipayuser", "phone", "username"}) {
                extrinfo.addProperty(key, mine.isEmpty() ? "" : mine.get(0).get(key).getAsString());
            }
            JsonObject virtualinfo = new JsonObject();
            for (String key : new String[]{"beannum", "coinnum", "incomemoney", "sendcoinnum", "uid"}) {
                virtualinfo.add(key, user.get(key));
            }
            virtualinfo.addProperty("uptime", String.valueOf(StandInServer.now()));
            JsonObject reply = new JsonObject();
            reply.add("extrinfo", extrinfo);
            reply.addProperty("maxmoney", maxMoney(me).toPlainString());
            reply.add("virtualinfo", virtualinfo);
            return reply;
        });
        server.route("/extract/getphonecode.php", (p, b) -> {
            server.me(p);
            server.sendCode(need(p, "phone"));
            return null;
        });
        server.route("/extract/userextraction.php", (p, b) -> {
            int me = server.me(p);
            BigDecimal money;
            try {
                money = new BigDecimal(need(p, "extrnum"));
            } catch (NumberFormatException e) {
                throw new StandInServer.Refusal(10041, "提现金额无效");
            }
            if (money.signum() <= 0 || money.compareTo(maxMoney(me)) > 0) {
                throw new StandInServer.Refusal(10042, "提现金额超过可提现金额");
            }
            String alipayuser = need(p, "alipayuser");
            String username = need(p, "username");
            need(p, "phone");
            server.checkCode(p.get("phone"), p.get("phonecode"));
            extraction(me, money.toPlainString(), alipayuser, p.get("phone"), username);
            return null;
        });
        server.route("/extract/getmyextrlist.php", (p, b) -> StandInServer.page(mine(extractions, server.me(p)), "order_no", p.get("startorderno"), len(p)));
        server.route("/extract/getmyextrtotal.php", (p, b) -> {
            int me = server.me(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("pass", withdrawn(me, "1").toPlainString());
            reply.addProperty("ing", withdrawn(me, "0", "3").toPlainString());
            reply.addProperty("maxmoney", maxMoney(me).toPlainString());
            return reply;
        });
    }

    /** Records an unpaid order of a user, newest first, as a recharge does; returns it. */
    public JsonObject order(int uid, String channel, int amount, int coin) {
        synchronized (server) {
            JsonObject order = new JsonObject();
            order.addProperty("order_no", String.valueOf(nextOrder++));
            order.addProperty("uid", uid);
            order.addProperty("channel", channel);
            order.addProperty("amount", amount);
            order.addProperty("coinnum", coin);
            order.addProperty("addtime", date());
            order.addProperty("status", "0");
            orders.add(0, order);
            return order;
        }
    }

    /** Records a withdrawal of a user under review, newest first, as a submitted one is; returns it. */
    public JsonObject extraction(int uid, String money, String alipayuser, String phone, String username) {
        synchronized (server) {
            JsonObject extraction = new JsonObject();
            extraction.addProperty("alipayuser", alipayuser);
            extraction.addProperty("username", username);
            extraction.addProperty("phone", phone);
            extraction.addProperty("order_no", String.valueOf(nextOrder++));
            extraction.addProperty("uid", uid);
            extraction.addProperty("money", money);
            extraction.addProperty("addtime", date());
            extraction.addProperty("status", "0");
            extraction.addProperty("reason", "");
            extractions.add(0, extraction);
            return extraction;
        }
    }

    /** Reviews a withdrawal as the operator would: status "1" passed, "2" refused with a reason. */
    public void review(String orderNo, String status, String reason) {
        synchronized (server) {
            for (JsonObject extraction : extractions) {
                if (extraction.get("order_no").getAsString().equals(orderNo)) {
                    extraction.addProperty("status", status);
                    extraction.addProperty("reason", reason);
                }
            }
        }
    }

    /** Marks an order paid and credits its coins (for a test where the payment succeeds). */
    public boolean markPaid(String orderNo) {
        synchronized (server) {
            for (JsonObject order : orders) {
                if (order.get("order_no").getAsString().equals(orderNo) && "0".equals(order.get("status").getAsString())) {
                    order.addProperty("status", "1");
                    server.add(order.get("uid").getAsInt(), "coinnum", order.get("coinnum").getAsInt());
                    return true;
                }
            }
            return false;
        }
    }

    /** The order_no of a user's newest order, or null. */
    public String lastOrderNo(int uid) {
        synchronized (server) {
            List<JsonObject> mine = mine(orders, uid);
            return mine.isEmpty() ? null : mine.get(0).get("order_no").getAsString();
        }
    }

    void price(int coinnum, int moneynum) {
        JsonObject price = new JsonObject();
        price.addProperty("coinnum", coinnum);
        price.addProperty("moneynum", moneynum);
        coinPrices.add(price);
    }

    static List<JsonObject> mine(List<JsonObject> records, int uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject record : records) {
            if (record.get("uid").getAsInt() == uid) {
                mine.add(record);
            }
        }
        return mine;
    }

    static int len(Map<String, String> p) {
        return p.get("len") == null || p.get("len").isEmpty() ? 10 : Integer.parseInt(p.get("len"));
    }

    static String date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The sum of a user's withdrawals in the given states. */
    BigDecimal withdrawn(int uid, String... states) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject extraction : mine(extractions, uid)) {
            if (List.of(states).contains(extraction.get("status").getAsString())) {
                sum = sum.add(new BigDecimal(extraction.get("money").getAsString()));
            }
        }
        return sum;
    }

    /** The income (yuan) not yet withdrawn nor under review. */
    BigDecimal maxMoney(int uid) {
        return new BigDecimal(server.users.get(uid).get("incomemoney").getAsInt()).subtract(withdrawn(uid, "0", "1", "3"));
    }
}
