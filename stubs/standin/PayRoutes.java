/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * Payments: the billing list (each product gets an unpaid order), receipt checks, the member
 * order (5.8 tags 184, 190; its products those of the product code asked for) and the payment
 * provider's notice. Balances and memberships are kept per user in store "pay.balance" /
 * "pay.members"; only a provider notice for a known unpaid order credits anything.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayRoutes {

    static final String NOTIFY = "http://billing.pay.example/alipay/notify";

    private PayRoutes() {
    }

    static void register(StandInServer server) {
        server.on("v2.app.pay.example/billing/services/", request -> {
            JSONObject list = methods(server, "methods.json", request.param("user_id"), null, null);
            return StandInServer.Reply.json(rechargeInfo(list));
        });
        server.on("billing.pay.example/billing/services", request -> {
            JSONObject order = orders(server).get(String.valueOf(request.param("receipt_data")));
            JSONObject reply = new JSONObject();
            if (order != null && order.optBoolean("paid")) {
                return StandInServer.Reply.json(reply.put("status", 0).put("messages", new JSONArray().put(new JSONObject()
                        .put("message", "充值成功").put("tip1", "充值成功，获得" + order.optInt("points") + "阅饼"))));
            }
            return StandInServer.Reply.json(reply.put("status", 200).put("errors", new JSONArray().put(new JSONObject()
                    .put("message", order == null ? "订单不存在" : "订单未支付"))));
        });
        server.on("billing.pay.example/alipay/notify", request -> {
            JSONObject order = orders(server).get(String.valueOf(request.param("out_trade_no")));
            if (order == null || order.optBoolean("paid") || !"TRADE_SUCCESS".equals(request.param("trade_status"))) {
                return StandInServer.Reply.text("fail");
            }
            order.put("paid", true);
            String user = order.getString("user");
            if (order.has("days")) {
                long now = System.currentTimeMillis();
                Long before = members(server).get(user);
                members(server).put(user, Math.max(now, before == null ? 0 : before) + order.getInt("days") * 86400000L);
            } else {
                balances(server).merge(user, order.optInt("points"), Integer::sum);
            }
            return StandInServer.Reply.text("success");
        });
        server.on("/mobile/serverx/android/5.8?tag=184", request -> {
            String orderId = UUID.randomUUID().toString();
            JSONObject info = methods(server, "member.json", String.valueOf(request.param("user")), orderId, request.param("pcode"));
            if (info == null) {
                return StandInServer.Reply.json(new JSONObject().put("flag", 0).put("msg", "没有该会员产品"));
            }
            return StandInServer.Reply.json(new JSONObject().put("order", new JSONObject().put("extendedMsg", orderId))
                    .put("rechargeInfo", rechargeInfo(info)));
        });
        server.on("/mobile/serverx/android/5.8?tag=190", request -> {
            JSONObject order = orders(server).get(String.valueOf(request.param("orderMsg")));
            boolean paid = order != null && order.optBoolean("paid");
            Long expire = order == null ? null : members(server).get(order.getString("user"));
            JSONObject sub = new JSONObject().put("subStatus", paid && expire != null ? 1 : 0)
                    .put("expireDate", expire == null ? 0 : expire).put("timestamp", System.currentTimeMillis())
                    .put("currentDate", System.currentTimeMillis());
            return StandInServer.Reply.json(new JSONObject().put("msg", paid ? "会员已开通" : "订单未支付")
                    .put("order", new JSONObject().put("payStatus", paid ? 1 : 0)).put("subscribeInfo", sub));
        });
        server.on("flow.example/flow/api", request -> {
            // The data-plan SDK's server: only channels it has an order page for (store
            // "flow.pages": uid -> page URL) may order; the others are told ordering has stopped.
            JSONObject call = new JSONObject(request.bodyText());
            Map<String, String> pages = server.kept("flow.pages", ConcurrentHashMap::new);
            String page = pages.get(call.optString("P3"));
            JSONObject data = new JSONObject().put("State", page == null ? 2 : 1).put("FlowOrderPageUrl", page == null ? "" : page)
                    .put("UINotice", page == null ? "本渠道的流量订购已停止" : "请点击【充值】，在页面中键入手机号进行充值");
            return StandInServer.Reply.json(new JSONObject().put("StatusCode", "Get_FlowOrderPage_1211".equals(call.optString("Method")) ? 0 : 404)
                    .put("Tag", call.optString("P2")).put("Data", data.toString()));
        });
        server.on("/WebPay/pay", request -> {
            // The carrier's SMS pay: it charges the phone bill of the number the device sends (its
            // IMEI in reservedInfo); a device without one is refused (1009).
            String[] reserved = String.valueOf(request.param("reservedInfo")).split("#", -1);
            JSONObject order = reserved.length == 4 ? orders(server).get(reserved[3]) : null;
            if (order == null) {
                return StandInServer.Reply.json(new JSONObject().put("error", 1006).put("errorDesc", "订单校验失败"));
            }
            if (reserved[1].isEmpty()) {
                return StandInServer.Reply.json(new JSONObject().put("error", 1009).put("errorDesc", "不支持该手机号码"));
            }
            return StandInServer.Reply.json(new JSONObject().put("error", 0).put("orderSn", order.getString("id"))
                    .put("accessNo", "10659").put("smsContent", "PAY#" + order.getString("id")));
        });
        server.on("/mobile/serverx/android/5.8?tag=32", request -> StandInServer.Reply.json(new JSONObject()
                .put("remainPoint", balances(server).getOrDefault(String.valueOf(request.param("user")), 0) + "阅饼")
                .put("mobile", "").put("bindTip", "")));
        server.on("/mobile/serverx/android/5.8?tag=192", request -> {
            // The order of the book's paid chapters from the asked one on (all of them if it is unknown).
            String user = String.valueOf(request.param("user"));
            String bookId = String.valueOf(request.param("resourceId"));
            JSONObject book = BookRoutes.book(server, bookId.replace("/", ""));
            if (book == null) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 192).put("flag", 0).put("msg", "图书不存在"));
            }
            JSONArray chapters = book.getJSONArray("chapters");
            int from = 0, price = 0, size = 0;
            for (int i = 0; i < chapters.length(); i++) {
                from = chapters.getJSONObject(i).getString("id").equals(request.param("chapterId")) ? i : from;
            }
            for (int i = from; i < chapters.length(); i++) {
                int p = chapters.getJSONObject(i).optInt("price");
                price += p;
                size += p > 0 ? 1 : 0;
            }
            if (size == 0 || server.store.containsKey(paidKey(user, bookId))) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 192).put("flag", 0).put("msg", "无需订购"));
            }
            String orderId = UUID.randomUUID().toString();
            orders(server).put(orderId, new JSONObject().put("id", orderId).put("user", user).put("book", bookId).put("cost", price));
            JSONObject info = methods(server, "methods.json", user, null, null);
            JSONObject order = new JSONObject().put("from", user).put("to", book.getString("name")).put("pointStr", price + "阅饼")
                    .put("bookName", book.getString("name")).put("size", size).put("packType", "chapter")
                    .put("wordCount", "").put("paperPrice", "");
            // "pop": the balance covers the order (confirm pays from it) or a recharge is asked first.
            boolean covered = balances(server).getOrDefault(user, 0) >= price;
            return StandInServer.Reply.json(new JSONObject().put("tag", 192).put("flag", 1).put("orderId", orderId)
                    .put("pop", covered ? "expressRecharge" : "ucRecharge")
                    .put("remain", balances(server).getOrDefault(user, 0) + "阅饼").put("msg", covered ? "确认订购" : "余额不足，请充值后订购")
                    .put("orders", new JSONArray().put(order)).put("memberEntryInfo", new JSONObject().put("title", "开通会员"))
                    .put("rechareInfo", rechargeInfo(info)));
        });
        server.on("/mobile/serverx/android/5.8?tag=169", request -> {
            // The book order is settled from the user's balance once paid recharges cover it.
            JSONObject order = orders(server).get(String.valueOf(request.param("orderId")));
            String user = String.valueOf(request.param("user"));
            synchronized (server) {
                if (order != null && !order.optBoolean("paid") && user.equals(order.optString("user"))
                        && balances(server).getOrDefault(user, 0) >= order.getInt("cost")) {
                    balances(server).merge(user, -order.getInt("cost"), Integer::sum);
                    order.put("paid", true);
                    server.store.put(paidKey(user, order.getString("book")), true);
                }
            }
            boolean settled = order != null && order.optBoolean("paid");
            // Until a provider notice credits a recharge of the user, the recharge is still in process (0).
            boolean credited = orders(server).values().stream().anyMatch(o -> user.equals(o.optString("user")) && o.has("points") && !o.has("days") && o.optBoolean("paid"));
            return StandInServer.Reply.json(new JSONObject().put("flag", settled ? 1 : 0).put("rechargeStatus", settled ? 1 : credited ? -1 : 0)
                    .put("msg", settled ? "订购成功" : credited ? "余额不足，订单未支付" : "充值处理中，请稍后查看充值消费记录")
                    .put("remainPointStr", balances(server).getOrDefault(user, 0) + "阅饼"));
        });
    }

    /**
     * The payment methods of a data file; each product carries a new unpaid order of the user. A
     * file with "pcodes" offers the product code asked for (null when it has none): the code's
     * name fills the products' titles and help text, its price and days are theirs.
     */
    static JSONObject methods(StandInServer server, String file, String user, String memberOrder, String pcode) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(server.dataDir.toPath().resolve("pay/" + file)), StandardCharsets.UTF_8));
        JSONObject code = data.has("pcodes") ? data.getJSONObject("pcodes").optJSONObject(String.valueOf(pcode)) : new JSONObject();
        if (code == null) {
            return null;
        }
        data.remove("pcodes");
        int days = code.optInt("days", 0);
        if (code.has("name")) {
            data.put("helpInfo", String.format(data.getString("helpInfo"), code.getString("name")));
        }
        JSONArray billing = data.getJSONArray("billingInfo");
        for (int i = 0; i < billing.length(); i++) {
            JSONArray list = billing.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                JSONArray products = list.getJSONObject(j).getJSONArray("product");
                for (int k = 0; k < products.length(); k++) {
                    JSONObject product = products.getJSONObject(k);
                    if (code.has("name")) {
                        product.put("title", String.format(product.getString("title"), code.getString("name"))).put("price", code.getString("price"));
                    }
                    String id = memberOrder != null ? memberOrder : UUID.randomUUID().toString();
                    JSONObject order = new JSONObject().put("id", id).put("user", String.valueOf(user))
                            .put("price", product.getString("price")).put("points", product.optInt("points"));
                    if (days > 0) {
                        order.put("days", days);
                    }
                    orders(server).put(id, order);
                    product.put("structure", new JSONObject().put("data", new JSONObject().put("tn", id))
                            .put("appid", "standin").put("apsecret", "standin").put("code", product.getString("price"))
                            .put("requestid", id).put("channelid", "standin").put("chargename", product.getString("title") + product.getString("price") + "元")
                            .put("transaction_id", id)
                            .put("alipay_str", "partner=\"standin\"&out_trade_no=\"" + id + "\"&total_fee=\"" + product.getString("price")
                                    + "\"&notify_url=\"" + NOTIFY + "\""));
                }
            }
        }
        return data;
    }

    /** The recharge offer of a list of payment methods: its carrier id is taken out into userExt. */
    static JSONObject rechargeInfo(JSONObject methods) throws Exception {
        return new JSONObject().put("productList", methods).put("userExt", new JSONObject().put("carrier_id", methods.remove("carrier_id")));
    }

    /** server.store key: the user has paid for the book's chapters. */
    static String paidKey(String user, String book) {
        return "paid:" + user + ":" + book;
    }

    static Map<String, JSONObject> orders(StandInServer server) {
        return server.kept("pay.orders", ConcurrentHashMap::new);
    }

    /** Points per user. */
    static Map<String, Integer> balances(StandInServer server) {
        return server.kept("pay.balance", ConcurrentHashMap::new);
    }

    /** Membership end (ms) per user. */
    static Map<String, Long> members(StandInServer server) {
        return server.kept("pay.members", ConcurrentHashMap::new);
    }

    /** Whether a membership end (ms, null for none) lies after now. */
    static boolean isMember(Long end, long now) {
        return end != null && end > now;
    }
}
