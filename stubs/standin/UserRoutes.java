/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * The profile (user info with the balance the payment routes keep), push messages and app update.
 * Profiles are kept in store "user.profiles" (user id -> JSON; stubs/standin/data/user/profile.json
 * gives new ones their defaults). Sign-in: store "user.logins" ("type/open_id" -> user id); an open id
 * signed in before gets its user back, a new one a new user id.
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
        // Sign-in with a QQ/Weibo/WeChat token (LoginActivity, tag ""): the user id of that account.
        server.on("/mobile/serverx/android/5.8?tag=", request -> {
            String type = request.param("type");
            String openId = request.param("open_id");
            if (type == null || type.isEmpty() || openId == null || openId.isEmpty() || request.param("access_token") == null) {
                return StandInServer.Reply.json(new JSONObject().put("flag", 0));
            }
            Map<String, String> logins = server.kept("user.logins", ConcurrentHashMap::new);
            String uid = logins.computeIfAbsent(type + "/" + openId, k -> "sns" + (100000 + logins.size()));
            profile(server, uid).getJSONObject("accountInfo").put("nickName", String.valueOf(request.param("nick_name")));
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("loginUid", uid));
        });
        // Uploads through the task queue (multipart with the tag and the user): a file with an empty
        // tag is a shelf upload (ShelfRoutes). The avatar (SoftWareSetting, tag 170) is kept in store
        // "user.avatars" (user id -> JPEG bytes); the answer and the profile's logoUrl name the avatar's
        // URL (one per picture, as the app caches by file name), which serves it.
        server.on("api.example/mobile/serverx/android/5.8", request -> {
            Map<String, byte[]> parts = ReaderRoutes.multipart(request.body);
            String user = parts.containsKey("user") ? new String(parts.get("user"), StandardCharsets.UTF_8) : "";
            if (parts.containsKey("upload") && (!parts.containsKey("tag") || parts.get("tag").length == 0)) {
                return ShelfRoutes.upload(server, request, user);
            }
            if (!parts.containsKey("tag") || !"170".equals(new String(parts.get("tag"), StandardCharsets.UTF_8)) || !parts.containsKey("upload")) {
                return new StandInServer.Reply(404, "text/plain", "unknown upload".getBytes(StandardCharsets.UTF_8));
            }
            Map<String, byte[]> avatars = server.kept("user.avatars", ConcurrentHashMap::new);
            avatars.put(user, parts.get("upload"));
            String url = "http://s.reader.example/avatar/" + user + "-" + Integer.toHexString(java.util.Arrays.hashCode(parts.get("upload"))) + ".jpg";
            profile(server, user).getJSONObject("accountInfo").put("logoUrl", url);
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("url", url));
        });
        server.on("s.reader.example/avatar/*", request -> {
            byte[] jpeg = server.<Map<String, byte[]>>kept("user.avatars", ConcurrentHashMap::new)
                    .get(request.path.substring("/avatar/".length(), request.path.lastIndexOf('-')));
            return jpeg == null ? null : new StandInServer.Reply(200, "image/jpeg", jpeg);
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
        Map<String, JSONObject> profiles = server.kept("user.profiles", ConcurrentHashMap::new);
        JSONObject profile = profiles.get(user);
        if (profile == null) {
            profile = new JSONObject(new String(Files.readAllBytes(server.dataDir.toPath().resolve("user/profile.json")), StandardCharsets.UTF_8));
            profile.getJSONObject("accountInfo").put("nickName", "读者" + user);
            profiles.put(user, profile);
        }
        return profile;
    }
}
