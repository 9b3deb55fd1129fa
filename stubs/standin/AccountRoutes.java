/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of the start path.
 * Registration (serverx tag 8) gives each device (its installId, else IMSI and IMEI) one user id and
 * finds it again on a later registration; checkBindInfo answers for the users registered here; the
 * launch picture (serverx tag 164) and the recharge settings come from data/account/; statistics
 * hits are counted by counter.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountRoutes {

    static final String SERVERX = "/mobile/serverx/android/5.8";
    /** server.store key: device key -> user id. */
    static final String USERS = "account.users";
    /** server.store key: counter id (or statistics path) -> hits. */
    static final String STATISTICS = "account.statistics";

    private AccountRoutes() {
    }

    static void register(final StandInServer server) {
        final Map<String, String> users = new ConcurrentHashMap<String, String>();
        final Map<String, AtomicInteger> statistics = new ConcurrentHashMap<String, AtomicInteger>();
        server.store.put(USERS, users);
        server.store.put(STATISTICS, statistics);
        final AtomicInteger nextUser = new AtomicInteger(1000);

        server.on(SERVERX + "?tag=8", request -> {
            String device = deviceKey(request);
            if (device == null) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 8).put("flag", 0).put("msg", "no device"));
            }
            String userId;
            synchronized (users) {
                userId = users.get(device);
                if (userId == null) {
                    userId = String.valueOf(nextUser.incrementAndGet());
                    users.put(device, userId);
                }
            }
            JSONObject user = new JSONObject().put("userId", userId)
                    .put("uuid", Integer.toHexString(device.hashCode())).put("pwd", "");
            return StandInServer.Reply.json(new JSONObject().put("tag", 8).put("flag", 1).put("miverelUser", user)
                    .put("isSetPwd", "false").put("activeStatus", 1)
                    .put("regChannel", new JSONObject().put("smsTo", "").put("smsContent", "")));
        });

        server.on("/mobile/reader/bs/account/checkBindInfo", request -> {
            String user = request.param("user");
            boolean known = user != null && users.containsValue(user);
            JSONObject reply = new JSONObject().put("flag", known ? 1 : 0).put("user", user == null ? "" : user);
            if (known) {
                reply.put("isBind", 0).put("bindPhone", "");
            } else {
                reply.put("msg", "unknown user");
            }
            return StandInServer.Reply.json(reply);
        });

        server.on(SERVERX + "?tag=164", request -> {
            File picture = new File(server.dataDir, "account/launch/launch.png");
            if (!picture.isFile()) {
                return StandInServer.Reply.json(new JSONObject().put("flag", 0));
            }
            // The picture is shown from the start of today for a week.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());
            JSONObject item = new JSONObject().put("startDate", today + " 00:00:00")
                    .put("endDate", format.format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)) + " 23:59:59")
                    .put("format", "png")
                    .put("data", Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())));
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("list", new JSONArray().put(item)));
        });

        server.on("/mobile/reader/recharge/config", request -> {
            String type = request.param("type");
            File file = new File(server.dataDir, "account/recharge/" + type + ".json");
            if (type == null || !type.matches("\\w+") || !file.isFile()) {
                return new StandInServer.Reply(404, "text/plain", ("no recharge settings " + type).getBytes("UTF-8"));
            }
            return StandInServer.Reply.json(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
        });

        server.on("/mobile/reader/statistics*", request -> {
            String counter = request.param("counter_id");
            String key = counter != null && counter.length() > 0 ? counter : request.path;
            int hits = statistics.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("counter_id", key).put("count", hits));
        });
    }

    /** The device a registration comes from: its install id, else its IMSI and IMEI. */
    static String deviceKey(StandInServer.Request request) {
        String install = request.param("installId");
        if (install != null && install.length() > 0) {
            return "install:" + install;
        }
        String imsi = request.param("imsi");
        String imei = request.param("imei");
        if ((imsi == null || imsi.isEmpty()) && (imei == null || imei.isEmpty())) {
            return null;
        }
        return "sim:" + imsi + "/" + imei;
    }
}
