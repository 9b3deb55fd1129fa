/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * Shelf upload to the cloud (long-press menu "上传", BookShelfView.uploadBook through the task
 * queue: multipart with an empty tag, the user and the book's file as "upload"): kept in store
 * "shelf.uploads" (user id -> list of file names); other uploads to the same address go on to
 * the routes registered before.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

final class ShelfRoutes {

    private ShelfRoutes() {
    }

    static void register(StandInServer server) {
        server.on("api.example/mobile/serverx/android/5.8", request -> {
            Map<String, byte[]> parts = UserRoutes.multipart(request);
            if (!parts.containsKey("upload") || (parts.containsKey("tag") && parts.get("tag").length > 0)) {
                return null;
            }
            String user = parts.containsKey("user") ? new String(parts.get("user"), StandardCharsets.UTF_8) : "";
            String body = request.bodyText();
            String mark = "name=\"upload\"; filename=\"";
            int at = body.indexOf(mark) + mark.length();
            String name = at < mark.length() ? "" : body.substring(at, body.indexOf('"', at));
            @SuppressWarnings("unchecked")
            Map<String, List<String>> uploads = (Map<String, List<String>>) server.store.computeIfAbsent("shelf.uploads",
                    k -> new ConcurrentHashMap<String, List<String>>());
            uploads.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>()).add(name);
            return StandInServer.Reply.json(new JSONObject().put("flag", 1));
        });
    }
}
