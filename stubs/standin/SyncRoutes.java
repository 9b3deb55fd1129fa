/*
 * Part of the stand-in for the app's own server (see StandInServer): cloud sync on the serverx
 * path of z.reader.example (reached through BookRoutes, which owns that host). Per user it keeps
 * the shelf (tag 147 uploads actions, 140 asks for the list), the folders (177) and the bookmarks
 * (153) in server.store, each change numbered by the user's sync version; a reply lists what
 * changed after the version the client sent. The combined request posts data/data1/data2 (one
 * JSON per tag) and gets the replies joined as "}{".
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class SyncRoutes {

    private SyncRoutes() {
    }

    /** server.store key: the comments posted, oldest first (book_id, user_id, score, comment_content). */
    static final String COMMENTS = "comments";

    static void register(StandInServer server) {
        final List<JSONObject> comments = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());
        server.store.put(COMMENTS, comments);
        // A comment needs a user, a book, text of at most 140 characters and a score of 1 to 5.
        server.on("/v2/Comment/add_comment", request -> {
            String text = request.param("comment_content") != null ? request.param("comment_content") : request.param("content");
            String score = request.param("score") == null ? "0" : request.param("score");
            String error = empty(request.param("user_id")) && empty(request.param("user")) ? "not signed in"
                    : empty(text) || text.length() > 140 ? "bad content"
                    : request.param("score") != null && !score.matches("[1-5]") ? "bad score" : null;
            if (error != null) {
                return StandInServer.Reply.json(new JSONObject().put("status", "error").put("msg", error));
            }
            JSONObject c = new JSONObject().put("book_id", request.param("book_id")).put("comment_content", text)
                    .put("user_id", empty(request.param("user_id")) ? request.param("user") : request.param("user_id"))
                    .put("score", Integer.parseInt(score)).put("time", System.currentTimeMillis());
            comments.add(c);
            return StandInServer.Reply.json(new JSONObject().put("status", "ok").put("comment_id", comments.size()));
        });
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The user's part of the store: "sync.<part>:<user>". */
    static <T> T part(StandInServer server, String part, String user, T empty) {
        return server.kept("sync." + part + ":" + user, () -> empty);
    }

    /** Versions start at the clock's seconds, so a fresh server never answers below what a client has seen. */
    static int nextVersion(StandInServer server, String user) {
        return version(server, user).incrementAndGet();
    }

    static AtomicInteger version(StandInServer server, String user) {
        return part(server, "version", user, new AtomicInteger((int) (System.currentTimeMillis() / 1000)));
    }

    /** Requests on z.reader.example's serverx path other than book packages, by tag; null for other tags. */
    static StandInServer.Reply serverx(StandInServer server, StandInServer.Request request) throws Exception {
        if (request.param("data") != null && request.param("tag") != null) {
            JSONObject reply = answer(server, params(new LinkedHashMap<String, String>(request.params), new JSONObject(request.param("data"))));
            return reply == null ? null : StandInServer.Reply.json(reply);
        }
        if (request.param("data") != null) {
            StringBuilder out = new StringBuilder();
            for (String field : new String[] {"data", "data1", "data2"}) {
                if (request.param(field) != null && !request.param(field).isEmpty()) {
                    JSONObject reply = answer(server, params(new LinkedHashMap<String, String>(), new JSONObject(request.param(field))));
                    out.append(reply == null ? "" : reply);
                }
            }
            return StandInServer.Reply.json(out.toString());
        }
        JSONObject reply = answer(server, request.params);
        return reply == null ? null : StandInServer.Reply.json(reply);
    }

    /** The parameters given with the fields of a JSON object added, each as its text. */
    static Map<String, String> params(Map<String, String> params, JSONObject in) throws Exception {
        for (java.util.Iterator<String> k = in.keys(); k.hasNext(); ) {
            String key = k.next();
            params.put(key, String.valueOf(in.get(key)));
        }
        return params;
    }

    static JSONObject answer(StandInServer server, Map<String, String> p) throws Exception {
        String tag = String.valueOf(p.get("tag"));
        String user = String.valueOf(p.get("user"));
        if ("147".equals(tag) || "140".equals(tag)) {
            Map<String, JSONObject> shelf = part(server, "shelf", user, new LinkedHashMap<String, JSONObject>());
            int since = -1;
            if (p.get("cliSynParam") != null) {
                JSONArray sorts = new JSONArray(p.get("cliSynParam"));
                for (int i = 0; i < sorts.length(); i++) {
                    int v = sorts.getJSONObject(i).optInt("cliSynVersion", -1);
                    since = i == 0 ? v : Math.min(since, v);
                }
            } else {
                since = Integer.parseInt(String.valueOf(p.getOrDefault("cliSynVersion", "-1")));
            }
            JSONArray actions = new JSONArray(p.getOrDefault("actions", "[]"));
            synchronized (shelf) {
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject a = actions.getJSONObject(i);
                    String id = a.getString("resourceId");
                    JSONObject r = shelf.containsKey(id) ? shelf.get(id) : new JSONObject().put("uuid", id)
                            .put("resourceId", id).put("url", "").put("pic", "").put("length", 0);
                    r.put("title", a.optString("resourceName", id)).put("sortId", a.optInt("sortId", 1))
                            .put("sortName", a.optString("sortName")).put("cDate", System.currentTimeMillis())
                            .put("origin", "fav".equals(a.optString("act")) ? "favor" : "buy")
                            .put("isdelete", "del".equals(a.optString("act")) ? 1 : 0)
                            .put("ver", nextVersion(server, user));
                    shelf.put(id, r);
                }
                return changed(server, user, Integer.parseInt(tag), shelf.values(), since);
            }
        }
        if ("177".equals(tag)) {
            Map<String, JSONObject> folders = part(server, "folders", user, new LinkedHashMap<String, JSONObject>());
            JSONArray actions = new JSONArray(p.getOrDefault("actions", "[]"));
            synchronized (folders) {
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject a = actions.getJSONObject(i);
                    String id = String.valueOf(a.optInt("sortId") > 0 ? a.optInt("sortId") : folders.size() + 2);
                    folders.put(id, new JSONObject().put("id", Integer.parseInt(id)).put("name", a.optString("sortName"))
                            .put("isdelete", "del".equals(a.optString("act")) ? 1 : 0)
                            .put("style", new JSONObject().put("color", "000000").put("background", "ffffff"))
                            .put("ver", nextVersion(server, user)));
                }
                return changed(server, user, 177, folders.values(),
                        Integer.parseInt(String.valueOf(p.getOrDefault("cliSynVersion", "-1"))));
            }
        }
        if ("153".equals(tag)) {
            Map<String, JSONObject> marks = part(server, "bookmarks", user, new LinkedHashMap<String, JSONObject>());
            JSONArray sent = new JSONArray(p.getOrDefault("bookmarks", "[]"));
            synchronized (marks) {
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject m = sent.getJSONObject(i);
                    String key = m.optString("book") + "/" + m.optString("chapterId") + "/" + m.optLong("point");
                    if ("del".equals(m.optString("action")) || "delete".equals(m.optString("action"))) {
                        marks.remove(key);
                    } else {
                        marks.put(key, m);
                    }
                }
                JSONArray notes = new JSONArray(p.getOrDefault("notes", "[]"));
                List<JSONObject> kept = part(server, "notes", user, new ArrayList<JSONObject>());
                for (int i = 0; i < notes.length(); i++) {
                    kept.add(notes.getJSONObject(i));
                }
                return new JSONObject().put("tag", 153).put("flag", 1).put("serSynVersion", nextVersion(server, user))
                        .put("bookmarks", new JSONArray(new ArrayList<JSONObject>(marks.values())));
            }
        }
        return null; // another area's tag: the server asks the next route
    }

    /** The reply of the shelf and folder tags: the records changed after the client's version. */
    static JSONObject changed(StandInServer server, String user, int tag, Iterable<JSONObject> records, int since)
            throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject r : records) {
            if (r.getInt("ver") > since) {
                data.put(r);
            }
        }
        int version = version(server, user).get();
        return new JSONObject().put("tag", tag).put("flag", 1).put("serSynVersion", version).put("data", data);
    }
}
