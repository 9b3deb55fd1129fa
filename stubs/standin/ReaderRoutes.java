/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ReaderRoutes {

    private ReaderRoutes() {
    }

    /** The bytes of the update package of a build: made from the build, so its md5 is known to the check. */
    static byte[] updatePackage(String build) {
        return ("stand-in update package, build " + build).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static void register(StandInServer server) {
        // App update check: a newer build is published only when a test has put one in the store
        // ("update.build", with "update.cmd" "force" for a forced update, else "optional"); otherwise
        // the next route answers, if any. The patch is a whole app package (updateMethod 100) with
        // the md5 of the package the next route serves.
        server.on("update.reader.example/mobile/update/check", request -> {
            Object build = server.store.get("update.build");
            if (build == null) {
                return null;
            }
            JSONObject patch = new JSONObject();
            patch.put("build", Integer.parseInt(build.toString()));
            patch.put("cmd", String.valueOf(server.store.getOrDefault("update.cmd", "optional")));
            patch.put("updateMethod", 100);
            patch.put("url", "http://update.reader.example/apk/" + build + ".apk");
            patch.put("md5", String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(updatePackage(build.toString())))));
            return StandInServer.Reply.json(patch);
        });
        // The published package of a build, while that build is published.
        server.on("update.reader.example/apk/*", request -> {
            Object build = server.store.get("update.build");
            return build == null || !request.path.equals("/apk/" + build + ".apk") ? null
                    : new StandInServer.Reply(200, "application/vnd.android.package-archive", updatePackage(build.toString()));
        });
        // Error reports from the reader menu: kept in the store, one map a report.
        server.on("reports.example/mobile/reader/sys/report", request -> {
            Map<String, String> report = new LinkedHashMap<String, String>();
            for (String key : new String[] {"book_id", "chapter_id", "key", "message"}) {
                report.put(key, request.param(key));
            }
            List<Map<String, String>> reports = server.kept("reader.reports",
                    () -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            reports.add(report);
            JSONObject reply = new JSONObject();
            reply.put("flag", 1);
            reply.put("count", reports.size());
            return StandInServer.Reply.json(reply);
        });
        // The chapter list of a book (table of contents pull-to-refresh; "data" holds tag 45 and
        // resourceId): the chapters of data/books/<id>/book.json in order, free unless priced.
        server.on("server.example/mobile/serverx/android/5.8", request -> {
            JSONObject data = request.param("data") == null ? null : new JSONObject(request.param("data"));
            if (data == null || !"45".equals(data.optString("tag"))) {
                return null;
            }
            String bookId = data.optString("resourceId");
            JSONObject book = bookId.contains("..") ? null : BookRoutes.book(server, bookId);
            if (book == null) {
                return StandInServer.Reply.json(new JSONObject().put("flag", 0).put("msg", "no such book"));
            }
            org.json.JSONArray chapters = book.getJSONArray("chapters");
            org.json.JSONArray list = new org.json.JSONArray();
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject c = chapters.getJSONObject(i);
                list.put(new JSONObject().put("cId", c.getString("id")).put("cName", c.getString("name"))
                        .put("order", i + 1).put("isFree", c.optInt("price") == 0 ? 1 : 0).put("packOrder", i + 1)
                        .put("price", String.valueOf(c.optInt("price"))));
            }
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("pageSum", 1).put("pageIndex", 0)
                    .put("chapter", list));
        });
        // Note snapshots uploaded from a note's detail page (multipart: book_id, book_name and the
        // zip "data"), kept in "reader.snapshotUploads"; the reply names the picture made of it,
        // served by the next route.
        server.on("/mobile/reader/bs/note/snapshot/pic", request -> {
            Map<String, byte[]> parts = multipart(request.body);
            if (!parts.containsKey("data") || parts.get("data").length == 0) {
                return StandInServer.Reply.json(new JSONObject().put("msg", "缺少快照文件").put("url", ""));
            }
            List<Map<String, Object>> uploads = server.kept("reader.snapshotUploads",
                    () -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
            Map<String, Object> upload = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                upload.put(e.getKey(), "data".equals(e.getKey()) ? e.getValue()
                        : new String(e.getValue(), java.nio.charset.StandardCharsets.UTF_8));
            }
            uploads.add(upload);
            return StandInServer.Reply.json(new JSONObject().put("msg", "请求处理成功")
                    .put("url", "http://" + request.host + "/mobile/reader/bs/note/snapshot/img/" + uploads.size() + ".png"));
        });
        // The picture of an uploaded snapshot: a small PNG, one per upload.
        server.on("/mobile/reader/bs/note/snapshot/img/*", request -> {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return new StandInServer.Reply(200, "image/png", png.toByteArray());
        });
        // Note snapshots, first sync (cliSynVersion 0): the snapshots the server keeps for the book
        // notes ("reader.snapshots", none until one is uploaded) and the server's sync version.
        server.on("/mobile/serverx/android/5.8?tag=194", request -> {
            JSONObject reply = new JSONObject();
            reply.put("flag", 1);
            reply.put("msg", "同步成功");
            reply.put("snapshot", new org.json.JSONArray(String.valueOf(server.store.getOrDefault("reader.snapshots", "[]"))));
            return StandInServer.Reply.json(reply);
        });
        // Export of notes by e-mail: the books and snapshot ids to send, kept in "reader.exports".
        server.on("/mobile/serverx/android/5.8?tag=196", request -> {
            String email = request.param("email");
            String books = request.param("books");
            String snapShots = request.param("snapShots");
            JSONObject reply = new JSONObject();
            boolean any = (books != null && new org.json.JSONArray(books).length() > 0)
                    || (snapShots != null && snapShots.length() > 0);
            if (email == null || !email.contains("@") || !any) {
                reply.put("flag", 0);
                reply.put("msg", email == null || !email.contains("@") ? "邮箱地址有误" : "没有可导出的笔记");
                return StandInServer.Reply.json(reply);
            }
            Map<String, String> export = new LinkedHashMap<String, String>();
            export.put("email", email);
            export.put("books", books);
            export.put("snapShots", snapShots);
            List<Map<String, String>> exports = server.kept("reader.exports",
                    () -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            exports.add(export);
            reply.put("flag", 1);
            reply.put("msg", "邮件发送书摘任务已提交");
            return StandInServer.Reply.json(reply);
        });
        // Whether a book can be fetched whole (the table of contents' download-all button): the
        // book is among the server's books (data/books/<id>) and none of its chapters is unpaid.
        server.on("/mobile/serverx/android/5.8?tag=198", request -> {
            String bookId = String.valueOf(request.param("resourceId"));
            JSONObject book = bookId.contains("..") ? null : BookRoutes.book(server, bookId);
            boolean full = book != null;
            if (full) {
                org.json.JSONArray chapters = book.getJSONArray("chapters");
                for (int i = 0; i < chapters.length(); i++) {
                    full &= chapters.getJSONObject(i).optInt("price") == 0
                            || server.store.containsKey(PayRoutes.paidKey(request.param("user"), bookId));
                }
            }
            return StandInServer.Reply.json(new JSONObject().put("flag", 1).put("data", new JSONObject().put("full", full)));
        });
    }

    /** The parts of a multipart/form-data body by name (the first line is the delimiter). */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol <= 0) {
            return parts;
        }
        String delimiter = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name.group(1), content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
