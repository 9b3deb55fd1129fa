/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * The knowledge channel's newest items, and the pages the app opens in its web views, plain HTML
 * computed from the request, the books of data/books/ and the store: the tabs' book lists
 * (jidi/choiceness, category by author, rank by buyers), the search (its entry page a form whose
 * GET request carries the typed "words"; the app's own links carry the Base64 "keyword"), a book's
 * detail and chapter list (any host), the gift centre (the points of data/pay/methods.json) and
 * the user's recharge history (the paid records of store "pay.orders"). Each page has its <title>,
 * which the app's web screens show in their title bar. A page calls the app as the app's pages
 * do: window.prompt({"apiName", "params"}), the call kept in a data-call attribute.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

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
        server.on("/mobile/reader/bs/jidi/choiceness", request -> list(request, "精选", books(server), ""));
        server.on("/mobile/reader/bs/jidi/category", request -> {
            List<JSONObject> books = books(server);
            books.sort(Comparator.comparing(book -> book.optString("author")));
            return list(request, "分类", books, "");
        });
        server.on("/mobile/reader/bs/jidi/rank", request -> {
            List<JSONObject> books = books(server);
            for (JSONObject book : books) {
                book.put("buyers", server.store.keySet().stream().filter(key -> key.startsWith("paid:") && key.endsWith(":" + book.optString("id"))).count());
            }
            books.sort(Comparator.comparing(book -> -book.optLong("buyers")));
            return list(request, "排行", books, "");
        });
        server.on("/mobile/reader/bs/jidi/search", request -> {
            String words = request.param("keyword") == null ? request.param("words")
                    : new String(Base64.getDecoder().decode(request.param("keyword")), StandardCharsets.UTF_8);
            String form = "<form action=\"/mobile/reader/bs/jidi/search\" method=\"get\"><input type=\"hidden\" name=\"user\" value=\""
                    + escape(Objects.toString(request.param("user"), "")) + "\"><input type=\"search\" name=\"words\" value=\""
                    + escape(Objects.toString(words, "")) + "\"><button type=\"submit\">搜索</button></form>";
            if (words == null) {
                return StandInServer.Reply.html(page("搜索", "", form));
            }
            String keyword = words.toLowerCase();
            List<JSONObject> books = books(server);
            books.removeIf(book -> !(book.optString("name") + " " + book.optString("author")).toLowerCase().contains(keyword));
            return list(request, "搜索", books, form + (books.isEmpty() ? "<p>没有找到与“" + escape(words) + "”相关的书</p>" : ""));
        });
        server.on("/mobile/reader/bs/book/bookInfo", request -> book(server, request, false));
        server.on("/mobile/reader/bs/jidi/bookInfo", request -> book(server, request, false));
        server.on("/mobile/reader/bs/book/chapterList", request -> book(server, request, true));
        server.on("s.bookapp.example/mobile/webview/activity", request -> {
            JSONArray groups = new JSONObject(new String(Files.readAllBytes(new File(server.dataDir, "pay/methods.json").toPath()),
                    StandardCharsets.UTF_8)).getJSONArray("billingInfo");
            StringBuilder html = new StringBuilder("<ul>");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray methods = groups.getJSONObject(i).getJSONArray("list");
                for (int j = 0; j < methods.length(); j++) {
                    JSONArray products = methods.getJSONObject(j).getJSONArray("product");
                    for (int k = 0; k < products.length(); k++) {
                        JSONObject p = products.getJSONObject(k);
                        html.append("<li>").append(escape(methods.getJSONObject(j).getString("title"))).append(" 充值 ").append(p.getString("price"))
                                .append(p.getString("unit")).append(" 得 ").append(p.optInt("points")).append("阅饼</li>");
                    }
                }
            }
            return StandInServer.Reply.html(page("赠点中心", "", html.append("</ul>").toString()));
        });
        server.on("s.bookapp.example/mobile/webview/rechargeconsumelog", request -> {
            String user = String.valueOf(request.param("user"));
            StringBuilder html = new StringBuilder("<p>余额 ")
                    .append(PayRoutes.balances(server).getOrDefault(user, 0)).append("阅饼</p><ul>");
            for (JSONObject order : PayRoutes.orders(server).values()) {
                if (!user.equals(order.optString("user")) || !order.optBoolean("paid")) {
                    continue;
                }
                JSONObject book = order.has("book") ? BookRoutes.book(server, order.getString("book")) : null;
                html.append("<li>").append(order.has("book") ? "订购《" + escape(book == null ? order.getString("book") : book.getString("name"))
                        + "》 " + order.optInt("cost") + "阅饼" : order.has("days") ? "开通会员 " + order.getInt("days") + "天 " + order.optString("price") + "元"
                        : "充值 " + order.optString("price") + "元 得 " + order.optInt("points") + "阅饼").append("</li>");
            }
            return StandInServer.Reply.html(page("充值消费记录", "", html.append("</ul>").toString()));
        });
    }

    /** The books of the data folder in the order of their ids, each with its "id". */
    static List<JSONObject> books(StandInServer server) throws Exception {
        List<JSONObject> books = new ArrayList<JSONObject>();
        File[] folders = new File(server.dataDir, "books").listFiles();
        Arrays.sort(folders);
        for (File folder : folders) {
            JSONObject book = BookRoutes.book(server, folder.getName());
            if (book != null) {
                books.add(book.put("id", folder.getName()));
            }
        }
        return books;
    }

    /**
     * A tab's page: what goes above the list (head), then the books in their order, each linked to
     * its detail page on the asking host for the asking user.
     */
    static StandInServer.Reply list(StandInServer.Request request, String title, List<JSONObject> books, String head) {
        StringBuilder html = new StringBuilder(head + "<ol>");
        for (JSONObject book : books) {
            html.append("<li><a href=\"/mobile/reader/bs/book/bookInfo?book_id=").append(book.optString("id")).append("&amp;user=")
                    .append(escape(Objects.toString(request.param("user"), ""))).append("\">").append(escape(book.optString("name")))
                    .append("</a> ").append(escape(book.optString("author"))).append("</li>");
        }
        return StandInServer.Reply.html(page(title, "", html.append("</ol>").toString()));
    }

    /**
     * A book's detail (name, author, summary, chapters with their price for the user, and the calls
     * to read, download, collect and order) or its chapter list (a read call each).
     */
    static StandInServer.Reply book(StandInServer server, StandInServer.Request request, boolean chapterList) throws Exception {
        String id = request.param("book_id");
        JSONObject book = BookRoutes.book(server, id);
        if (book == null) {
            return new StandInServer.Reply(404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
        }
        boolean paid = server.store.containsKey(PayRoutes.paidKey(request.param("user"), id));
        boolean unpaid = false;
        JSONArray chapters = book.getJSONArray("chapters");
        StringBuilder rows = new StringBuilder("<ol>");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject c = chapters.getJSONObject(i);
            int price = c.optInt("price");
            unpaid |= price > 0 && !paid;
            rows.append("<li>").append(escape(c.getString("name"))).append(" ").append(price == 0 ? "免费" : paid ? "已购" : price + "阅饼");
            if (chapterList) {
                rows.append(" <button").append(calls("onclick", "chapter_read", new JSONObject().put("bookid", id).put("chapterid", c.getString("id"))))
                        .append(">阅读</button>");
            }
            rows.append("</li>");
        }
        rows.append("</ol>");
        if (chapterList) {
            JSONObject buyType = new JSONObject().put("appFunc", "support_buy_type").put("data", new JSONObject().put("type", 3).put("book_id", id));
            return StandInServer.Reply.html(page(book.getString("name"), calls("onload", "native_call", buyType), rows.toString()));
        }
        JSONObject info = new JSONObject().put("id", id).put("name", book.getString("name")).put("author", book.getString("author"))
                .put("category", "").put("starlevel", 0).put("previewurl", "");
        return StandInServer.Reply.html(page(book.getString("name"), calls("onload", "set_bookinfo", info), "<p>"
                + escape(book.getString("author")) + "</p><p>" + escape(book.getString("summary")) + "</p><button"
                + calls("onclick", "chapter_read", new JSONObject().put("bookid", id).put("chapterid", chapters.getJSONObject(0).getString("id")))
                + ">阅读</button><button" + calls("onclick", "download_all_chapters", new JSONObject().put("bookid", id)) + ">下载全本</button><button"
                + calls("onclick", "collect_book", new JSONObject().put("id", id)) + ">收藏</button>"
                + (unpaid ? "<button" + calls("onclick", "go_bookorder", new JSONObject().put("bookid", id)) + ">订购</button>" : "") + rows));
    }

    /** A page: its title in the head (the app's web screens show it) and as the body's heading, then the body. */
    static String page(String title, String bodyAttributes, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body" + bodyAttributes + "><h1>" + escape(title)
                + "</h1>" + body + "</body></html>";
    }

    /** The attributes that make an element call the app on the event: window.prompt with the call's JSON. */
    static String calls(String event, String api, JSONObject params) throws Exception {
        return " data-call=\"" + escape(new JSONObject().put("apiName", api).put("params", params).toString()) + "\" " + event
                + "=\"window.prompt(" + ("onload".equals(event) ? "document.body" : "this") + ".getAttribute('data-call'))\"";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
