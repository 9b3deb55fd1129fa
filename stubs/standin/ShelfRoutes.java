/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * Shelf upload to the cloud (long-press menu "上传", BookShelfView.uploadBook through the task
 * queue: multipart with an empty tag, the user and the book's file as "upload"): kept in store
 * "shelf.uploads" (user id -> list of file names). The upload route (UserRoutes) sends these here;
 * other uploads to the same address it answers itself.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

final class ShelfRoutes {

    private ShelfRoutes() {
    }

    /** A shelf upload of the user: the name of the uploaded file is kept. */
    static StandInServer.Reply upload(StandInServer server, StandInServer.Request request, String user) throws Exception {
        String body = request.bodyText();
        String mark = "name=\"upload\"; filename=\"";
        int at = body.indexOf(mark) + mark.length();
        String name = at < mark.length() ? "" : body.substring(at, body.indexOf('"', at));
        Map<String, List<String>> uploads = server.kept("shelf.uploads", ConcurrentHashMap::new);
        uploads.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>()).add(name);
        return StandInServer.Reply.json(new JSONObject().put("flag", 1));
    }
}
