/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * The profile (user info with the balance the payment routes keep), push messages and app update.
 * Profiles are kept in store "user.profiles" (user id -> JSON; stubs/standin/data/user/profile.json
 * gives new ones their defaults).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(StandInServer server) {
        server.on("/mobile/reader/bs/userInfo", request -> {
            String user = String.valueOf(request.param("user"));
            JSONObject profile = profile(server, user);
            Integer points = PayRoutes.balances(server).get(user);
            profile.getJSONObject("accountInfo").put("accountID", user).put("remainPoint", String.valueOf(points == null ? 0 : points));
            return StandInServer.Reply.json(profile);
        });
        // Push poll: the messages of the data file after the last one the app has (last_msg).
        server.on("/mobile/push/poll", request -> {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(server.dataDir.toPath().resolve("user/push.json")), StandardCharsets.UTF_8));
            String last = request.param("last_msg");
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (last == null || last.isEmpty() || m.getString("msgId").compareTo(last) > 0) {
                    list.put(new JSONObject().put("msgId", m.getString("msgId")).put("noti_mode", m.getString("noti_mode"))
                            .put("content", m.getString("content")).put("ct_hdlr", m.getJSONObject("ct_hdlr").toString())
                            .put("msgIcon", "").put("smallIcon", "")
                            .put("aps", new JSONObject().put("alert", m.getJSONObject("alert"))));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("interval_second", 1800).put("list", list));
        });
    }

    static JSONObject profile(StandInServer server, String user) throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> profiles = (Map<String, JSONObject>) server.store.computeIfAbsent("user.profiles", k -> new ConcurrentHashMap<String, JSONObject>());
        JSONObject profile = profiles.get(user);
        if (profile == null) {
            profile = new JSONObject(new String(Files.readAllBytes(server.dataDir.toPath().resolve("user/profile.json")), StandardCharsets.UTF_8));
            profile.getJSONObject("accountInfo").put("nickName", "读者" + user);
            profiles.put(user, profile);
        }
        return profile;
    }
}
