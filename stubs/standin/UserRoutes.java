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
            @SuppressWarnings("unchecked")
            Map<String, String> logins = (Map<String, String>) server.store.computeIfAbsent("user.logins", k -> new ConcurrentHashMap<String, String>());
            String uid = logins.computeIfAbsent(type + "/" + openId, k -> "sns" + (100000 + logins.size()));
            profile(server, uid).getJSONObject("accountInfo").put("nickName", String.valueOf(request.param("nick_name")));
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("loginUid", uid));
        });
        // Avatar upload (SoftWareSetting through the task queue, multipart with tag 170 and the user):
        // kept in store "user.avatars" (user id -> JPEG bytes); the answer names the avatar's URL.
        server.on("api.example/mobile/serverx/android/5.8", request -> {
            Map<String, byte[]> parts = multipart(request);
            String user = parts.containsKey("user") ? new String(parts.get("user"), StandardCharsets.UTF_8) : "";
            if (!parts.containsKey("tag") || !"170".equals(new String(parts.get("tag"), StandardCharsets.UTF_8)) || !parts.containsKey("upload")) {
                return new StandInServer.Reply(404, "text/plain", "unknown upload".getBytes(StandardCharsets.UTF_8));
            }
            @SuppressWarnings("unchecked")
            Map<String, byte[]> avatars = (Map<String, byte[]>) server.store.computeIfAbsent("user.avatars", k -> new ConcurrentHashMap<String, byte[]>());
            avatars.put(user, parts.get("upload"));
            String url = "http://s.reader.example/avatar/" + user + ".jpg";
            profile(server, user).getJSONObject("accountInfo").put("logo", url);
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("url", url));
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

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(StandInServer.Request request) {
        Map<String, byte[]> parts = new java.util.HashMap<String, byte[]>();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int end = body.indexOf("\r\n");
        if (end < 0) {
            return parts;
        }
        String boundary = body.substring(0, end);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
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
