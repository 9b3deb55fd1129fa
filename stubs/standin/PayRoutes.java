/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * Payments: the billing list (each product gets an unpaid order), receipt checks, the member
 * order (5.8 tags 184, 190) and the payment provider's notice. Balances and memberships are
 * kept per user in store "pay.balance" / "pay.members"; only a provider notice for a known
 * unpaid order credits anything.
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
            JSONObject list = methods(server, "methods.json", request.param("user_id"), null);
            return Reply(new JSONObject().put("productList", list).put("userExt", new JSONObject().put("carrier_id", list.remove("carrier_id"))));
        });
        server.on("billing.pay.example/billing/services", request -> {
            JSONObject order = orders(server).get(String.valueOf(request.param("receipt_data")));
            JSONObject reply = new JSONObject();
            if (order != null && order.optBoolean("paid")) {
                return Reply(reply.put("status", 0).put("messages", new JSONArray().put(new JSONObject()
                        .put("message", "充值成功").put("tip1", "充值成功，获得" + order.optInt("points") + "阅饼"))));
            }
            return Reply(reply.put("status", 200).put("errors", new JSONArray().put(new JSONObject()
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
            JSONObject info = methods(server, "member.json", String.valueOf(request.param("user")), orderId);
            JSONObject recharge = new JSONObject().put("productList", info)
                    .put("userExt", new JSONObject().put("carrier_id", info.remove("carrier_id")));
            return Reply(new JSONObject().put("order", new JSONObject().put("extendedMsg", orderId)).put("rechargeInfo", recharge));
        });
        server.on("/mobile/serverx/android/5.8?tag=190", request -> {
            JSONObject order = orders(server).get(String.valueOf(request.param("orderMsg")));
            boolean paid = order != null && order.optBoolean("paid");
            Long expire = order == null ? null : members(server).get(order.getString("user"));
            JSONObject sub = new JSONObject().put("subStatus", paid && expire != null ? 1 : 0)
                    .put("expireDate", expire == null ? 0 : expire).put("timestamp", System.currentTimeMillis())
                    .put("currentDate", System.currentTimeMillis());
            return Reply(new JSONObject().put("msg", paid ? "会员已开通" : "订单未支付")
                    .put("order", new JSONObject().put("payStatus", paid ? 1 : 0)).put("subscribeInfo", sub));
        });
    }

    /** The payment methods of a data file; each product carries a new unpaid order of the user. */
    static JSONObject methods(StandInServer server, String file, String user, String memberOrder) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(server.dataDir.toPath().resolve("pay/" + file)), StandardCharsets.UTF_8));
        int days = data.optInt("days", 0);
        data.remove("days");
        JSONArray billing = data.getJSONArray("billingInfo");
        for (int i = 0; i < billing.length(); i++) {
            JSONArray list = billing.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                JSONArray products = list.getJSONObject(j).getJSONArray("product");
                for (int k = 0; k < products.length(); k++) {
                    JSONObject product = products.getJSONObject(k);
                    String id = memberOrder != null ? memberOrder : UUID.randomUUID().toString();
                    JSONObject order = new JSONObject().put("id", id).put("user", String.valueOf(user))
                            .put("price", product.getString("price")).put("points", product.optInt("points"));
                    if (days > 0) {
                        order.put("days", days);
                    }
                    orders(server).put(id, order);
                    product.put("structure", new JSONObject().put("data", new JSONObject().put("tn", id))
                            .put("alipay_str", "partner=\"standin\"&out_trade_no=\"" + id + "\"&total_fee=\"" + product.getString("price")
                                    + "\"&notify_url=\"" + NOTIFY + "\""));
                }
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> orders(StandInServer server) {
        return (Map<String, JSONObject>) server.store.computeIfAbsent("pay.orders", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /** Points per user. */
    @SuppressWarnings("unchecked")
    static Map<String, Integer> balances(StandInServer server) {
        return (Map<String, Integer>) server.store.computeIfAbsent("pay.balance", k -> new ConcurrentHashMap<String, Integer>());
    }

    /** Membership end (ms) per user. */
    @SuppressWarnings("unchecked")
    static Map<String, Long> members(StandInServer server) {
        return (Map<String, Long>) server.store.computeIfAbsent("pay.members", k -> new ConcurrentHashMap<String, Long>());
    }

    private static StandInServer.Reply Reply(JSONObject json) {
        return StandInServer.Reply.json(json);
    }
}
