/*
 * Part of the stand-in for the app's own server (see StandInServer): book packages and chapter
 * downloads, from the books in data/books/ (see README.txt there). The package request (serverx
 * tag 158 on z.reader.example) answers the book's name and the url of a zip of the chapters asked
 * for: one chapter (chapterid, else the first) or, with all=1, every chapter the user may have.
 * Paid chapters stay out until store holds "paid:<user>:<book>" (a test's own call may set it).
 * Other requests on that host go to the sync area (SyncRoutes.serverx).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookRoutes {

    static final String HOST = "z.reader.example";

    private BookRoutes() {
    }

    static void register(final StandInServer server) {
        server.on(HOST + AccountRoutes.SERVERX, request -> {
            if (!"158".equals(request.param("tag"))) {
                return SyncRoutes.serverx(server, request);
            }
            JSONObject book = book(server, request.param("bookid"));
            if (book == null) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 158).put("flag", 0).put("msg", "no such book"));
            }
            String paidKey = "paid:" + request.param("user") + ":" + request.param("bookid");
            List<String> ids = new ArrayList<String>();
            JSONArray unpaid = new JSONArray();
            JSONArray chapters = book.getJSONArray("chapters");
            String wanted = request.param("chapterid");
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject c = chapters.getJSONObject(i);
                boolean all = "1".equals(request.param("all"));
                boolean asked = all || c.getString("id").equals(wanted)
                        || ((wanted == null || wanted.isEmpty()) && i == 0);
                if (!asked) {
                    continue;
                }
                if (c.optInt("price") > 0 && !server.store.containsKey(paidKey)) {
                    unpaid.put(c.getString("id"));
                } else {
                    ids.add(c.getString("id"));
                }
            }
            if (ids.isEmpty()) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 158).put("flag", 0)
                        .put("msg", unpaid.length() > 0 ? "unpaid" : "no such chapter").put("unpaid", unpaid));
            }
            return StandInServer.Reply.json(new JSONObject().put("tag", 158).put("flag", 1)
                    .put("bookid", request.param("bookid")).put("name", book.getString("name"))
                    .put("author", book.getString("author")).put("unpaid", unpaid)
                    .put("url", "http://" + HOST + "/package/" + request.param("bookid") + ".zip?chapters="
                            + String.join(",", ids)));
        });

        server.on(HOST + "/package/*", request -> {
            String bookId = request.path.substring("/package/".length()).replace(".zip", "");
            JSONObject book = book(server, bookId);
            String wanted = "," + request.param("chapters") + ",";
            if (book == null) {
                return new StandInServer.Reply(404, "text/plain", new byte[0]);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            JSONArray list = new JSONArray();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JSONArray chapters = book.getJSONArray("chapters");
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject c = chapters.getJSONObject(i);
                    if (!wanted.contains("," + c.getString("id") + ",")) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(c.getString("id") + ".iyd2"));
                    zip.write(Files.readAllBytes(new File(server.dataDir, "books/" + bookId + "/" + c.getString("id") + ".txt").toPath()));
                    list.put(new JSONObject().put("cId", c.getString("id")).put("cName", c.getString("name")).put("order", i + 1));
                }
                zip.putNextEntry(new ZipEntry("chapters.txt"));
                zip.write(list.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new StandInServer.Reply(200, "application/zip", bytes.toByteArray());
        });
    }

    /** The book's book.json, or null. */
    static JSONObject book(StandInServer server, String bookId) throws Exception {
        File file = new File(server.dataDir, "books/" + bookId + "/book.json");
        if (bookId == null || bookId.contains("/") || !file.isFile()) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
