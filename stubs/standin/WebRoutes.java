/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

final class WebRoutes {

    private WebRoutes() {
    }

    static void register(final StandInServer server) {
        // The knowledge channel's newest items (NewsCountThread counts its "list"); "since" (a
        // date, yyyy-MM-dd) keeps only the items after it.
        server.on("s.books.example/mobile/reader/bs/knowledge/latest", request -> {
            File file = new File(server.dataDir, "web/knowledge.json");
            JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String since = request.param("since");
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (since == null || item.getString("date").compareTo(since) > 0) {
                    list.put(item);
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("list", list));
        });
    }
}
