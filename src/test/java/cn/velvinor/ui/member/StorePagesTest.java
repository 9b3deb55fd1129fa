/*
 * Exercises the web pages the app loads from the server started before each test: it finds the URL
 * that a screen, tab or web view loaded, fetches that page over HTTP and asserts on its HTML.
 * fetch requires every page to have a head with a non-empty title, send replays the page's
 * data-call attributes through App.prompt and collects the services they start, and submit
 * rebuilds a GET form's query to follow a search. Per-test state such as paid flags and orders is
 * seeded through the server's store map before the main tab starts.
 */
package cn.velvinor.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.downloadDialog;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabbar.MainTabController;
import cn.velvinor.maintab.view.WebTabView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.recharge.RechargeConsumeLogFragment;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.TabController;

import com.iyd.bookcity.bookinfo;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import testsupport.App;

/** The pages the app opens from its own server, fetched as the app builds their URLs, and their calls to the app. */
@RunWith(RobolectricTestRunner.class)
public class StorePagesTest {
    /**
     * Assigned anew in setUp for each test and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page at the URL, through the proxy setting the server made; each has a title for the app's title bar. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes takes the whole body before decoding it as UTF-8, so no multibyte
            // character is split between reads.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // (?s) lets .* cross newlines; the page must start exactly with <html><head>, and its
            // title must hold at least one character that is not '<'. The page itself is the
            // failure message.
            assertTrue(page, page.matches("(?s)<html><head>.*<title>[^<]+</title></head>.*"));
            return page;
        }
    }

    /** Sends the page's calls (body's first, then its buttons') as its script would; returns the services they started. */
    private static List<Intent> send(Activity activity, WebView web, String page) {
        // The empty body is intended: the condition drains services started earlier, so only those
        // started by this page's calls are returned.
        while (shadowOf(activity).getNextStartedService() != null) {
        }
        Matcher call = Pattern.compile("data-call=\"([^\"]*)\"").matcher(page);
        while (call.find()) {
            // Entities are undone with &amp; last, so an encoded &amp;quot; ends as &quot; and not
            // as a quote character.
            App.prompt(web, call.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
        }
        // Runs the posted work so services started by the prompts are recorded before they are
        // drained.
        App.idle(0);
        List<Intent> services = new ArrayList<Intent>();
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            services.add(service);
        }
        return services;
    }

    /** The URL a full web screen loaded. */
    private static String url(Intent screen) {
        CustomClientToWeb web = Robolectric.buildActivity(CustomClientToWeb.class, screen).create().get();
        // Reads the current web view of the activity's private tabHost field by reflection and
        // returns its last loaded URL.
        return shadowOf(ReflectionHelpers.<TabController>getField(web, "tabHost").getCurrentWebView()).getLastLoadedUrl();
    }

    private static String page(Intent screen) throws Exception {
        return fetch(url(screen));
    }

    /** The request a page's GET form makes with the words typed into its text input: its action with its inputs. */
    private static String submit(String pageUrl, String page, String words) throws Exception {
        // Without (?s) the form must sit on one line; the greedy (.*) runs to the last </form> on
        // that line.
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\" method=\"get\">(.*)</form>").matcher(page);
        assertTrue(page, form.find());
        StringBuilder query = new StringBuilder();
        // Only inputs written with type, name and value attributes in that order are matched.
        Matcher input = Pattern.compile("<input type=\"(\\w+)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.group(2));
        while (input.find()) {
            // Hidden inputs keep their value and every other input gets the typed words, UTF-8
            // URL-encoded: a hidden t=1 followed by a text input named words gives ?t=1&words=er
            // for "er".
            query.append(query.length() == 0 ? "?" : "&").append(input.group(2)).append('=')
                    .append(URLEncoder.encode("hidden".equals(input.group(1)) ? input.group(3) : words, "UTF-8"));
        }
        assertTrue(page, query.toString().contains("words="));
        // The action is resolved against the page URL, so a relative action works from the entry
        // page's path.
        return fetch(new URL(new URL(pageUrl), form.group(1) + query).toString());
    }

    private static bookinfo open(MainTab main) {
        // Builds and sets up the detail activity from the next activity the main tab started; the
        // caller must trigger that start just before.
        return Robolectric.buildActivity(bookinfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String page(bookinfo detail) throws Exception {
        // Takes the first WebView in the detail's view tree and fetches the URL it last loaded.
        return fetch(shadowOf(App.find(detail.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void tabPagesListTheBooksInTheirOrder() throws Exception {
        server.store.put("paid:rankUser:b1002", true); // its one buyer ranks the second book first
        MainTab main = App.startMainTab();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linearLayoutMenu);
        // Clicks tabs 1 to 3 of the menu bar; child 0 is not visited.
        for (int i = 1; i <= 3; i++) {
            tabs.getChildAt(i).performClick();
            App.idle(1);
            String url = shadowOf(App.find(MainTabController.getInstance().getCurrentTab().getView(), WebView.class)).getLastLoadedUrl();
            String page = fetch(url);
            // The != flips the expected order on the rank page: there Mountain Letters must come
            // first, on every other tab Spring River must.
            assertTrue(url + page, page.contains("Spring River") && page.contains("Mountain Letters")
                    && page.indexOf("Spring River") < page.indexOf("Mountain Letters") != url.contains("jidi/rank"));
        }
        // the search icon's page asks for the words; its form finds both books, or says there is none
        tabs.getChildAt(1).performClick();
        App.idle(1);
        main.findViewById(R.id.search_img).performClick();
        // The search icon starts a web screen; its loaded URL is both the form page and the base
        // for resolving the form action.
        String entryUrl = url(shadowOf(main).getNextStartedActivity());
        String entry = fetch(entryUrl);
        String both = submit(entryUrl, entry, "er");
        // Submitted from the same entry page with words that match no book.
        String none = submit(entryUrl, entry, "三体");
        assertTrue(entry, !entry.contains("Spring River"));
        assertTrue(both, both.contains("Spring River") && both.contains("Mountain Letters") && !both.contains("没有找到"));
        assertTrue(none, none.contains("没有找到与“三体”相关的书") && !none.contains("Spring River"));
        // openSearch starts a screen whose URL already carries the words; "river" matches Spring
        // River only.
        WebTabView.openSearch(main, "river");
        String found = page(shadowOf(main).getNextStartedActivity());
        assertTrue(found, found.contains("Spring River") && !found.contains("Mountain Letters"));
    }

    @Test
    public void bookPagesShowTheBookForTheUserAndCallTheApp() throws Exception {
        // Only pagesB is marked as having paid for b1002, so pagesA sees the book as not bought.
        server.store.put("paid:pagesB:b1002", true);
        MainTab main = App.startMainTab();
        BookEntry entry = new BookEntry();
        entry.bookId = "b1002";
        entry.name = "Mountain Letters";
        entry.bookStatus = "favor";
        // the member menu's 简介 (s.bookapi.example), for a user who has not bought the book
        UserManager.setUser("pagesA");
        new ShelfItemMenu(null, entry, main, null).openBookInfo(entry.bookId, entry.name);
        bookinfo detail = open(main);
        String page = page(detail);
        assertTrue(page, page.contains("Zhao Min") && page.contains("Two free chapters") && page.contains("Third Letter 20阅饼"));
        // Services come back in the order of the page's calls: the first is for chapter m1, the
        // second asks for all chapters.
        List<Intent> services = send(detail, App.find(detail.getWindow().getDecorView(), WebView.class), page);
        assertEquals("m1", services.get(0).getStringExtra("chapterid"));
        assertTrue(services.get(1).getBooleanExtra("mIsAllChapterDownload", false));
        // One of the replayed calls also writes the book to pagesA's shelf record.
        assertTrue(new BookDataHelper().getBook(main, "b1002", "pagesA") != null);
        // Waits until the detail has started an activity before reading it; the server is handed
        // to App.await as well.
        App.await(() -> shadowOf(detail).peekNextStartedActivity() != null, server);
        assertEquals(downloadDialog.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // and for one who has
        UserManager.setUser("pagesB");
        new ShelfItemMenu(null, entry, main, null).openBookInfo(entry.bookId, entry.name);
        page = page(open(main));
        // For the buyer, the chapter is labelled 已购 and the page carries no go_bookorder call.
        assertTrue(page, page.contains("Third Letter 已购") && !page.contains("go_bookorder"));

        // the shelf's 简介 (s.bookstore.example) of the other book, and its chapters
        new BookClickHandler(main, new ShelfDataSource(main)).openBookInfo("b1001", "Spring River");
        bookinfo other = open(main);
        // Clicking the 目录 text moves the detail's web view to the chapter list before it is
        // fetched.
        App.findText(other.getWindow().getDecorView(), "目录").performClick();
        page = page(other);
        assertTrue(page, page.contains("Spring River") && page.contains("Homecoming 免费"));
        services = send(other, App.find(other.getWindow().getDecorView(), WebView.class), page);
        // The chapter page's calls start three services; the third is for chapter c3.
        assertEquals(3, services.size());
        assertEquals("c3", services.get(2).getStringExtra("chapterid"));
    }

    /** The page's 收藏 on a book the shelf holds as recommended stores it as collected. */
    @Test
    public void collectingARecommendedBookStoresItAsCollected() throws Exception {
        MainTab main = App.startMainTab();
        UserManager.setUser("pagesC");
        BookEntry entry = new BookEntry();
        entry.bookId = "b1001";
        entry.name = "Spring River";
        // The record starts as 推荐; the page's collect call must rewrite bookStatus to favor.
        entry.bookStatus = "推荐";
        entry.category = "SPRINGRIVER";
        entry.tag = "未分类";
        new BookDataHelper().insertBook(main, "pagesC", entry);
        new BookClickHandler(main, new ShelfDataSource(main)).openBookInfo("b1001", "Spring River");
        bookinfo detail = open(main);
        // The page is replayed only for its effect on the record; the returned services are not
        // checked.
        send(detail, App.find(detail.getWindow().getDecorView(), WebView.class), page(detail));
        assertEquals("favor", new BookDataHelper().getBook(main, "b1001", "pagesC").bookStatus);
    }

    @Test
    public void rechargeHistoryListsEachUsersPaidRecords() throws Exception {
        Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
        // r1 and o1 are paid while r2 has no paid flag, so logA's history must leave out the 30元
        // recharge.
        orders.put("r1", new JSONObject().put("user", "logA").put("price", "10").put("points", 1000).put("paid", true));
        orders.put("r2", new JSONObject().put("user", "logA").put("price", "30").put("points", 3000));
        orders.put("o1", new JSONObject().put("user", "logB").put("book", "b1002").put("cost", 20).put("paid", true));
        server.store.put("pay.orders", orders);
        MainTab main = App.startMainTab();
        String first = history(main, "logA");
        // Pops the first history fragment so the second call adds a new one under the same tag.
        main.getSupportFragmentManager().popBackStackImmediate();
        String second = history(main, "logB");
        assertTrue(first, first.contains("充值 10元 得 1000阅饼") && !first.contains("30元") && !first.contains("Mountain"));
        assertTrue(second, second.contains("订购《Mountain Letters》 20阅饼") && !second.contains("充值 10元"));
    }

    private static String history(MainTab main, String user) throws Exception {
        UserManager.setUser(user);
        main.showIydFragment(RechargeConsumeLogFragment.class, "fragment_payhistory", true, null);
        App.idle(1);
        RechargeConsumeLogFragment log = (RechargeConsumeLogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_payhistory");
        // The URL is read from the fragment's webView field, loaded for the user set just before.
        String page = fetch(shadowOf(log.webView).getLastLoadedUrl());
        // the web view hands the page's <title> on as it loads; the title bar shows it
        shadowOf(log.webView).getWebChromeClient().onReceivedTitle(log.webView, page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        assertEquals("充值消费记录", log.titleView.getText().toString());
        return page;
    }

    @Test
    public void giftCentreOffersTheRechargePoints() throws Exception {
        MainTab main = App.startMainTab();
        // The shelf_activity button starts a web screen, whose loaded URL page() then fetches.
        main.findViewById(R.id.shelf_activity).performClick();
        String page = page(shadowOf(main).getNextStartedActivity());
        assertTrue(page, page.contains("支付宝 充值 10元 得 1000阅饼") && page.contains("电信话费 充值 5元 得 500阅饼"));
    }
}
