/*
 * Part of the stand-in for the app's own server (see StandInServer): book packages and chapter
 * downloads, from the books in data/books/ (see README.txt there). The package request (serverx
 * tag 158 on z.reader.example) answers the book's name and the url of a zip of the chapters asked
 * for: one chapter (chapterid, else the first) or, with all=1, every chapter the user may have.
 * Paid chapters stay out until store holds "paid:<user>:<book>" (a test's own call may set it).
 * Other requests on that host go to the sync area (SyncRoutes.serverx).
 * The carrier content SDK stand-in (com.obletec.sdk.ObleTec) asks s.booksvc.example/obletec/<action>
 * with contentId = book folder, chapterId = chapter id and uid: access_token issues a token;
 * getChapterInfo answers the chapter's text, or code 2016 for a paid chapter until store holds
 * "paid:<uid>:<book>" (only a test's own call sets it; checkAgentOrder answers the same record);
 * downloadContent answers the url of the package of the chapters the user may have.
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
    static final String CARRIER = "s.booksvc.example";

    private BookRoutes() {
    }

    static void register(final StandInServer server) {
        registerCarrier(server);
        server.on(HOST + AccountRoutes.SERVERX, request -> {
            if (!"158".equals(request.param("tag"))) {
                return SyncRoutes.serverx(server, request);
            }
            JSONObject book = book(server, request.param("bookid"));
            if (book == null) {
                return StandInServer.Reply.json(new JSONObject().put("tag", 158).put("flag", 0).put("msg", "no such book"));
            }
            String paidKey = PayRoutes.paidKey(request.param("user"), request.param("bookid"));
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

    static void registerCarrier(final StandInServer server) {
        server.on(CARRIER + "/obletec/*", request -> {
            String action = request.path.substring("/obletec/".length());
            JSONObject answer = new JSONObject();
            if ("access_token".equals(action)) {
                return StandInServer.Reply.json(answer.put("code", 0).put("token", "token-" + request.param("uid")));
            }
            String bookId = request.param("contentId");
            JSONObject book = book(server, bookId);
            if (book == null) {
                return StandInServer.Reply.json(answer.put("code", 3001));
            }
            boolean paid = server.store.containsKey(PayRoutes.paidKey(request.param("uid"), bookId));
            JSONArray chapters = book.getJSONArray("chapters");
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject c = chapters.getJSONObject(i);
                boolean free = c.optInt("price") == 0 || paid;
                if (free) {
                    ids.add(c.getString("id"));
                }
                if (!c.getString("id").equals(request.param("chapterId"))) {
                    continue;
                }
                if ("checkAgentOrder".equals(action)) {
                    return StandInServer.Reply.json(answer.put("code", paid ? 0 : -2));
                }
                if (!free) {
                    return StandInServer.Reply.json(answer.put("code", 2016));
                }
                return StandInServer.Reply.json(answer.put("code", 0).put("chapterName", c.getString("name"))
                        .put("orderNum", i + 1).put("content", new String(Files.readAllBytes(new File(server.dataDir,
                                "books/" + bookId + "/" + c.getString("id") + ".txt").toPath()), StandardCharsets.UTF_8)));
            }
            if ("downloadContent".equals(action)) {
                return StandInServer.Reply.json(answer.put("code", 0).put("url", "http://" + HOST + "/package/" + bookId
                        + ".zip?chapters=" + String.join(",", ids)));
            }
            return StandInServer.Reply.json(answer.put("code", 3002));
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
