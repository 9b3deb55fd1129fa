package cn.velvinor.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The member shelf, reached from the book shelf's switch; the user is a member on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberShelfTest {
    StandInServer server;
    /**
     * Set by `start()` and read by `openMemberShelf()` and `tapToDownload()`.
     */
    MainTab main;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app; a member (per the server's record) when member is true. */
    MainTab start(boolean member) throws Exception {
        // The membership record is keyed by user id, so the test waits until a non-empty one
        // exists before writing it.
        Intent next = App.leaveSplash();
        App.await(() -> UserManager.getUSER() != null && !UserManager.getUSER().isEmpty(), server);
        if (member) {
            // The store maps a user id to an expiry time in epoch milliseconds; `computeIfAbsent`
            // makes a concurrent map on first use because server threads read it.
            @SuppressWarnings("unchecked")
            Map<String, Long> members = (Map<String, Long>) server.store.computeIfAbsent("pay.members",
                    k -> new java.util.concurrent.ConcurrentHashMap<String, Long>());
            // 30 * 86400000L is 2,592,000,000 ms, or 30 days; the L keeps the product in long,
            // since it exceeds the int maximum of 2,147,483,647.
            members.put(UserManager.getUSER(), System.currentTimeMillis() + 30 * 86400000L);
        }
        // `MainTab` is built only after the membership is stored, so the app's startup fetch
        // already sees it.
        main = Robolectric.buildActivity(MainTab.class, next).setup().get();
        // Blocks until startup has sent the `serverx` request tagged 166, so later steps do not
        // race that request.
        App.await(() -> server.requests("/mobile/serverx/android/5.8").stream().anyMatch(r -> "166".equals(r.param("tag"))), server);
        if (member)
            App.await(() -> SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember, server);
        App.idle(2);
        return main;
    }

    /**
     * Builds only the fields the shelf shows; the author is fixed.
     */
    static BookInfo book(String id, String name) {
        BookInfo info = new BookInfo();
        info.bookId = id;
        info.name = name;
        info.author = "作者";
        return info;
    }

    /** Taps the shelf's member switch; returns the member shelf. */
    MemberShelfView openMemberShelf() throws Exception {
        main.findViewById(R.id.switch_member).performClick();
        App.idle(2);
        assertNotNull(BookShelfView.instance.memberShelf);
        // Drains services started while opening, so a later `getNextStartedService` sees only what
        // a tap starts.
        while (shadowOf(main).getNextStartedService() != null)
            ; // what the start itself began
        View page = BookShelfView.instance.memberShelf.getView();
        // The notes entry appearing in the laid-out page is what marks the shelf as loaded.
        App.await(() -> App.texts(App.laidOut(page)).contains("阅读笔记"), server);
        return BookShelfView.instance.memberShelf;
    }

    @Test
    public void memberShelfShowsTheMembersBooks() throws Exception {
        start(true);
        assertTrue(SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember);
        // Books are added before the shelf opens, so its first load lists them.
        MemberShelfUtils.addToShelf(book("m100", "会员之书"));
        MemberShelfView shelf = openMemberShelf();
        App.show("MemberShelf", main);
        assertTrue(App.texts(shelf.getView()).toString(), App.texts(shelf.getView()).contains("会员之书"));
        // the shelf's stored comment of a book is the comment, not its name
        shelf.saveShelfJson("{\"list\":[{\"bookId\":\"m100\",\"userComment\":\"好书\",\"mark\":4}]}");
        assertEquals("好书", shelf.getUserComment("m100"));
    }

    /** The note item has no book name and keeps its place among the books. */
    @Test
    public void gridKeepsTheNamelessNoteItemInPlace() {
        // Only `replaceItems` and `getItem` are exercised, so the adapter is built without the
        // other arguments.
        MemberGridAdapter grid = new MemberGridAdapter(org.robolectric.RuntimeEnvironment.getApplication(), null, null, null, null, 3);
        GridBookItem first = new GridBookItem(), note = new GridBookItem(), last = new GridBookItem();
        first.bookName = "甲";
        last.bookName = "丙";
        // The middle item has a null `bookName`; it must stay at index 1 with the last book at 2,
        // neither dropped nor moved.
        grid.replaceItems(new GridBookItem[] { first, note, last });
        assertEquals(note, grid.getItem(1));
        assertEquals(last, grid.getItem(2));
    }

    /** The view on the shelf that answers a tap on the book shown with this name. */
    static View cellOf(View root, String name) {
        View text = App.findText(root, name);
        assertNotNull(name + " is shown", text);
        // The matched view is usually a text inside the cell, so the loop climbs parents to the
        // first one with a click listener.
        while (!text.hasOnClickListeners())
            text = (View) text.getParent();
        return text;
    }

    static View latestPopup() {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // A popup that was created but is no longer showing fails here.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void tapDownloadsAMembersBookAndLongPressDeletesIt() throws Exception {
        start(true);
        MemberShelfUtils.addToShelf(book("m200", "会员下载之书"));
        MemberShelfView shelf = openMemberShelf();
        // A tap on a member book that is not yet downloaded starts `BookDownloadService` for it
        // with `work_dir` 1.
        cellOf(shelf.getView(), "会员下载之书").performClick();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(BookDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("m200", download.getStringExtra("bookid"));
        assertEquals(1, download.getIntExtra("work_dir", -1));

        cellOf(shelf.getView(), "会员下载之书").performLongClick();
        GridView actions = (GridView) latestPopup().findViewById(R.id.book_action_gridview);
        // Action 3 in the long-press menu is delete, which asks for confirmation through
        // `delete_ok`.
        actions.performItemClick(null, 3, 3);
        latestPopup().findViewById(R.id.delete_ok).performClick();
        App.idle(2);
        // Deleting removes the book's record for this user, then the shelf drops its cell
        // asynchronously.
        assertEquals(null, new BookDao().getBookInfo(main, "m200", UserManager.getUSER()));
        App.await(() -> !App.texts(App.laidOut(shelf.getView())).contains("会员下载之书"), server);
    }

    /** 分享 in the book menu opens the share sheet for the book, as on the home shelf: QQ and WeChat get its page, the server each result. */
    @Test
    public void bookMenuSharesTwoBooksToTwoPlatforms() throws Exception {
        start(true);
        MemberShelfUtils.addToShelf(book("m800", "分享之书"));
        MemberShelfUtils.addToShelf(book("m801", "再分享之书"));
        MemberShelfView shelf = openMemberShelf();
        com.tencent.tauth.Tencent.SHARED.clear();
        com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.clear();
        String[] books = {"分享之书", "再分享之书"};
        int[] platforms = {4, 1}; // QQ, WeChat
        for (int i = 0; i < 2; i++) {
            cellOf(shelf.getView(), books[i]).performLongClick();
            PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
            ((GridView) menu.getContentView().findViewById(R.id.book_action_gridview)).performItemClick(null, 1, 1);
            assertFalse(menu.isShowing());
            App.idle(0);
            App.show("MemberShare-" + i, main);
            App.shareTo(main, platforms[i]);
        }
        // The QQ title wraps the book name in 《》, and each link carries the book id plus the
        // platform's `sourceid`.
        assertEquals("《分享之书》", com.tencent.tauth.Tencent.SHARED.get(0).getString("title"));
        assertTrue(com.tencent.tauth.Tencent.SHARED.get(0).getString("targetUrl").contains("bookid=m800&sourceid=QQ"));
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.get(0)
                .message.mediaObject).webpageUrl.contains("bookid=m801&sourceid=weixin"));
        // Both results are reported to the server asynchronously, so the test waits until both are
        // counted.
        App.await(() -> App.shareCounted(server, "m800", "qq") && App.shareCounted(server, "m801", "wechat"), server);
    }

    /** Taps the server's book b1002 on the member shelf, runs the download the tap starts; returns the reader the app starts. */
    Intent tapToDownload() throws Exception {
        MemberShelfUtils.addToShelf(book("b1002", "Mountain Letters"));
        cellOf(openMemberShelf().getView(), "Mountain Letters").performClick();
        // The recorded download intent is run as a real service, because Robolectric does not
        // start it.
        Robolectric.buildService(BookDownloadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Peeking waits for the reader intent without removing it, so the next line can still take
        // it.
        App.await(() -> shadowOf(main).peekNextStartedActivity() != null, server);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void downloadedMemberBookOpensInTheReader() throws Exception {
        start(true);
        Intent reader = tapToDownload();
        // After the download, the reader intent's data path and the stored book's url are both
        // this group directory.
        String library = cn.velvinor.app.AppConfig.getGroupBookDirectory("b1002");
        assertEquals(cn.velvinor.iyd.ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("work_dir", -1));
        assertEquals(library, reader.getData().getPath());
        assertEquals(library, new BookDao().getBook(main, "b1002", UserManager.getUSER()).url);
    }

    /** The local reader's menu for a member book opens the member contents with the book's chapters. */
    @Test
    public void localReaderMenuOpensTheMemberToc() throws Exception {
        start(true);
        // The reader is built from the intent the finished download started.
        cn.velvinor.iyd.ReaderActivity reader = Robolectric.buildActivity(cn.velvinor.iyd.ReaderActivity.class, tapToDownload()).setup().get();
        App.show("MemberBookReader", reader);
        reader.showMenu();
        App.idle(0);
        // Item 0 of the reader menu's bottom grid opens the member table of contents, whose
        // fragment tag is "meber_fragment_toc" as written.
        GridView grid = (GridView) reader.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu").getView().findViewById(R.id.menu_bottom);
        grid.performItemClick(null, 0, 0);
        App.idle(2);
        android.support.v4.app.Fragment toc = reader.getSupportFragmentManager().findFragmentByTag("meber_fragment_toc");
        assertNotNull(toc);
        App.show("MemberBookToc", reader);
        assertTrue(App.texts(toc.getView()).toString(), App.texts(toc.getView()).contains("First Letter"));
    }

    /** The book, downloaded whole, opened by its id in the web reader: pages turn into its second chapter, the contents list both, leaving keeps the place. */
    @Test
    public void downloadedMemberBookOpensByIdInTheWebReader() throws Exception {
        start(true);
        tapToDownload();
        // the whole book, as the contents' download button asks for it
        Intent whole = new Intent(main, BookDownloadService.class).putExtra("bookid", "b1002").putExtra("work_dir", 1)
                .putExtra("mIsAllChapterDownload", true);
        Robolectric.buildService(BookDownloadService.class, whole).create().startCommand(0, 1);
        // The wait ends once `BookDownLoadUtil` no longer reports b1002 as downloading.
        App.await(() -> !cn.velvinor.bookdownload.BookDownLoadUtil.isDownloading("b1002"), server);
        // Borrows `WebReaderTest`'s helpers to open the web reader, tap a menu item and drive its
        // lifecycle through `controller`.
        cn.velvinor.webreader.ui.WebReaderTest reading = new cn.velvinor.webreader.ui.WebReaderTest();
        WebReaderActivity reader = reading.open(new Intent().putExtra("bookid", "b1002").putExtra("work_dir", 1));
        // The book opens at chapter m1, and one `pageDown` reaches m2, so the first chapter has a
        // single page here.
        assertEquals("m1", reader.readerView.getCurrentConfig().getChapterId());
        reader.readerView.pageDown();
        assertEquals("m2", reader.readerView.getCurrentConfig().getChapterId());
        App.show("MemberBookWebReader", reader);
        reading.menuItem(0);
        App.idle(1);
        View toc = reader.getSupportFragmentManager().findFragmentByTag("meber_fragment_toc").getView();
        App.show("MemberBookWebToc", reader);
        assertTrue(App.texts(toc).toString(), App.texts(toc).containsAll(java.util.Arrays.asList("First Letter", "Second Letter")));
        // Pausing, stopping and destroying is what saves the reading place, read back below as
        // chapter m2.
        reading.controller.pause().stop().destroy();
        android.database.Cursor place = cn.velvinor.provider.book.LocalBookmarkProvider.getInstance().getBookRecords("b1002");
        assertEquals("m2", place.getString(place.getColumnIndex("chapter_id")));
        place.close();
    }

    /** The book menu's group action: a new group is made and the book moved into it. */
    @Test
    public void bookMenuMovesTheBookIntoANewGroup() throws Exception {
        start(true);
        MemberShelfUtils.addToShelf(book("m500", "分组之书"));
        MemberShelfView shelf = openMemberShelf();
        cellOf(shelf.getView(), "分组之书").performLongClick();
        GridView actions = (GridView) latestPopup().findViewById(R.id.book_action_gridview);
        // Action 4 is the group action, which replaces the menu with the group list popup.
        actions.performItemClick(null, 4, 4);
        View groups = latestPopup();
        // `new_sort_layout` opens name entry and `sort_name_layout` confirms the typed name.
        groups.findViewById(R.id.new_sort_layout).performClick();
        ((TextView) groups.findViewById(R.id.sort_name_edittext)).setText("科幻");
        groups.findViewById(R.id.sort_name_layout).performClick();
        App.idle(1);
        App.show("MemberGroups", main);
        // Tapping the new group's row moves the book; the book's `tag` then holds the group name.
        cellOf(App.laidOut(groups), "科幻").performClick();
        App.idle(1);
        assertEquals("科幻", new BookDao().getBookInfo(main, "m500", UserManager.getUSER()).tag);
        assertTrue(new BookDao().getGroups(main, UserManager.getUSER()).stream().anyMatch(g -> "科幻".equals(g.name)));
    }

    /** A new group needs a name that is neither built in nor taken. */
    @Test
    public void groupNamesMustBeNewAndNotBuiltIn() throws Exception {
        start(true);
        MemberShelfUtils.addToShelf(book("m600", "规则之书"));
        MemberShelfView shelf = openMemberShelf();
        cellOf(shelf.getView(), "规则之书").performLongClick();
        ((GridView) latestPopup().findViewById(R.id.book_action_gridview)).performItemClick(null, 4, 4);
        View groups = latestPopup();
        // Tries an empty name, two built-in names and 历史 twice; only the first 历史 is stored, so
        // the group list ends as exactly [历史].
        for (String name : new String[] {"", "全部", "未分类", "历史", "历史"}) {
            groups.findViewById(R.id.new_sort_layout).performClick();
            ((TextView) groups.findViewById(R.id.sort_name_edittext)).setText(name);
            groups.findViewById(R.id.sort_name_layout).performClick();
            App.idle(1);
        }
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (cn.velvinor.service.api.BookGroup g : new BookDao().getGroups(main, UserManager.getUSER()))
            names.add(g.name);
        assertEquals(java.util.Arrays.asList("历史"), names);
    }

    /** Without a membership on the server, the member switch shows the membership page; its JS can open a popup page. */
    @Test
    public void nonMemberGetsTheMembershipPage() throws Exception {
        start(false);
        assertFalse(SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember);
        main.findViewById(R.id.switch_member).performClick();
        App.idle(2);
        BookShelfView home = BookShelfView.instance;
        // A non-member gets no member shelf; the shelf's `memberPage` is shown instead.
        assertEquals(null, home.memberShelf);
        App.show("MemberWebView", main);
        String url = shadowOf(home.memberPage.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://s.bookapp.example/mobile/reader/bs/apply/member?"));
        // A `view_to` call with screen `popup_window_webview` makes the membership page open its
        // URL in a popup.
        App.prompt(home.memberPage.webView, "{\"apiName\":\"view_to\",\"handlerId\":\"h2\",\"params\":{\"screen\":\"popup_window_webview\","
                + "\"url\":\"http://s.bookapp.example/mobile/reader/bs/member/package\",\"postData\":\"\"}}");
        App.idle(1);
        assertNotNull(latestPopup());
        // The page's shelf switch leads back to the home shelf, whose window shows the VIP string.
        home.memberPage.shelfSwitchLayout.performClick();
        App.idle(1);
        assertTrue(App.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.str_vip)));
    }

    /** Once the recorded membership has lapsed, a tap or long press on a member book only offers renewal. */
    @Test
    public void lapsedMemberIsTurnedAwayFromMemberBooks() throws Exception {
        start(true);
        MemberShelfUtils.addToShelf(book("m300", "锁定之书"));
        MemberShelfView shelf = openMemberShelf();
        // A subscription that is still marked subscribed but expired one second ago, saved locally
        // so the shelf checks against it.
        cn.velvinor.subscription.Subscription lapsed = new cn.velvinor.subscription.Subscription();
        lapsed.subscribed = true;
        lapsed.expireDate = System.currentTimeMillis() - 1000;
        lapsed.serverTimestamp = System.currentTimeMillis();
        new SubscriptionManager(main, UserManager.getUSER()).saveSubscription(lapsed);
        cellOf(shelf.getView(), "锁定之书").performClick();
        // The tap starts no download; the popup offers renewal with the expiry text instead.
        assertEquals(null, shadowOf(main).getNextStartedService());
        assertTrue(App.texts(latestPopup()).contains(main.getString(R.string.str_subscription_expires)));
        cellOf(shelf.getView(), "锁定之书").performLongClick();
        // The long-press popup has no book action grid, so no book actions are offered.
        assertEquals(null, latestPopup().findViewById(R.id.book_action_gridview));
    }

    @Test
    public void notesEntryListsTheBooksNotesAndTheDetailGivesThemToItsPage() throws Exception {
        start(true);
        // The note is saved as type NOTE through `LocalBookmarkProvider`, which is where the notes
        // list reads from.
        cn.velvinor.provider.reader.ReaderNote rn = new cn.velvinor.provider.reader.ReaderNote();
        rn.setBookId("m400");
        rn.setBookName("笔记之书");
        rn.setChapterId("7");
        rn.setChapterName("第七章");
        rn.summary = "划线的句子";
        rn.richKeyword = "划线的句子";
        rn.note = "我的批注";
        rn.operateId = "op1";
        cn.velvinor.provider.book.LocalBookmarkProvider.getInstance().saveNote(rn,
                cn.velvinor.webreader.reader.ReaderMarkType.NOTE, false);
        MemberShelfView shelf = openMemberShelf();
        cellOf(shelf.getView(), "阅读笔记").performClick();
        App.idle(2);
        App.show("MemberNotes", main);
        cn.velvinor.ui.member.note.NoteFragment list = (cn.velvinor.ui.member.note.NoteFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_member_note_list");
        android.widget.ListView rows = (android.widget.ListView) list.getView().findViewById(R.id.note_lv_showitem);
        assertTrue(App.texts(App.laidOut(rows)).toString(), App.texts(rows).contains("笔记之书"));

        // Tapping the first row opens the detail fragment tagged "fragment_member_note".
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        App.idle(2);
        cn.velvinor.ui.member.note.NoteDetailFragment detail = (cn.velvinor.ui.member.note.NoteDetailFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_member_note");
        android.webkit.WebView web = (android.webkit.WebView) detail.getView().findViewById(R.id.noteWebView);
        App.prompt(web, "{\"apiName\":\"native_call\",\"handlerId\":\"h1\",\"params\":{\"appFunc\":\"get_detailed_notes\"}}");
        App.idle(1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:ifs.bridge.callreturn('h1',"));
        // The reply has the form `callreturn('h1','payload')`: the payload starts after ",'", and
        // the last two characters "')" are cut before `FileUtils.decode`.
        String json = cn.velvinor.service.util.FileUtils.decode(url.substring(url.indexOf(",'") + 2, url.length() - 2));
        assertTrue(json, json.contains("我的批注") && json.contains("第七章") && json.contains("笔记之书"));
        String html = "<html><body>改过的笔记</body></html>";
        // The edited HTML is sent encoded with `FileUtils.encode`; the app stores it in a file
        // whose path goes into the `EditNoteDbHelper` row for m400.
        App.prompt(web, "{\"apiName\":\"huaxian\",\"handlerId\":\"h3\",\"params\":{\"appFunc\":\"save_html_file\",\"data\":\""
                + cn.velvinor.service.util.FileUtils.encode(html, 2) + "\"}}");
        android.database.Cursor saved = cn.velvinor.provider.book.EditNoteDbHelper.getInstance().query("bookId = ?", new String[] {"m400"}, null);
        assertTrue(saved.moveToFirst());
        String path = saved.getString(saved.getColumnIndex("htmlPath"));
        saved.close();
        assertEquals(html, new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8"));

        // Chapter names toggle; the picture is uploaded as a snapshot and saved; share then offers it.
        detail.getView().findViewById(R.id.note_deta_hide).performClick();
        // Hiding chapter names calls `showChapter('hide')` in the page, relabels the button and
        // stores false under `noteShowCapter`.
        assertEquals("javascript:showChapter('hide')", shadowOf(web).getLastLoadedUrl());
        assertEquals("显示章节名", ((TextView) detail.getView().findViewById(R.id.note_deta_hide)).getText().toString());
        assertFalse(cn.velvinor.app.ReadingJoyApp.sysService.getBoolean("noteShowCapter", true));
        detail.getView().findViewById(R.id.note_deta_pic).performClick();
        // The picture button only asks the page for its body; the page answers with
        // `save_body_file`.
        assertEquals("javascript:saveBodyFile()", shadowOf(web).getLastLoadedUrl());
        App.prompt(web, "{\"apiName\":\"huaxian\",\"handlerId\":\"h4\",\"params\":{\"appFunc\":\"save_body_file\",\"data\":\""
                + cn.velvinor.service.util.FileUtils.encode(html, 2) + "\"}}");
        // Runs the upload work; the server's store gains `reader.snapshotUploads`, holding the
        // book id and the page.
        cn.velvinor.webreader.ui.NoteListTest.runUpload();
        App.await(() -> server.store.containsKey("reader.snapshotUploads"), server);
        assertEquals("m400:" + html, cn.velvinor.webreader.ui.NoteListTest.uploadedPage(server));
        java.io.File pictures = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Picture");
        // The saved picture is the only file in the Picture folder of external storage, and its
        // name contains the book name.
        App.await(() -> pictures.list() != null && pictures.list().length == 1 && pictures.list()[0].contains("笔记之书"), server);
        detail.getView().findViewById(R.id.note_deta_share).performClick();
        App.idle(1);
        android.support.v4.app.Fragment share = main.getSupportFragmentManager().findFragmentByTag(cn.velvinor.share.ShareFragment.class.getName());
        // After the upload, share offers the uploaded snapshot image as its icon.
        assertTrue(share.getArguments().getString("icon").contains("/note/snapshot/img/"));
    }

    /** With no notes the list shows its help page; 管理 there opens the manage bar. */
    @Test
    public void manageOnAnEmptyNoteListOpensTheManageBar() throws Exception {
        start(true);
        MemberShelfView shelf = openMemberShelf();
        cellOf(shelf.getView(), "阅读笔记").performClick();
        App.idle(2);
        View list = main.getSupportFragmentManager().findFragmentByTag("fragment_member_note_list").getView();
        // On an empty list, the manage button must still show the manage bar.
        list.findViewById(R.id.note_tv_manage).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_note_manage_menu).getVisibility());
    }

    @Test
    public void notesOfTheCheckedBooksAreDeleted() throws Exception {
        start(true);
        cn.velvinor.provider.reader.ReaderNote rn = new cn.velvinor.provider.reader.ReaderNote();
        rn.setBookId("m700");
        rn.setBookName("删笔记之书");
        rn.setChapterId("1");
        rn.setChapterName("第一章");
        rn.note = "将被删除";
        rn.operateId = "op7";
        cn.velvinor.provider.book.LocalBookmarkProvider.getInstance().saveNote(rn,
                cn.velvinor.webreader.reader.ReaderMarkType.NOTE, false);
        MemberShelfView shelf = openMemberShelf();
        cellOf(shelf.getView(), "阅读笔记").performClick();
        App.idle(2);
        View list = main.getSupportFragmentManager().findFragmentByTag("fragment_member_note_list").getView();
        list.findViewById(R.id.note_tv_manage).performClick();
        // Select all checks every listed book, and delete asks for confirmation through `btnOk`.
        list.findViewById(R.id.note_tv_manage_select_all).performClick();
        list.findViewById(R.id.note_tv_manage_delete).performClick();
        latestPopup().findViewById(R.id.btnOk).performClick();
        App.idle(2);
        android.database.Cursor left = cn.velvinor.provider.book.LocalBookmarkProvider.getInstance().getNotesByBook("m700");
        // No notes remain for m700, and its book name leaves the list.
        assertEquals(0, left.getCount());
        left.close();
        assertFalse(App.texts(App.laidOut(list)).contains("删笔记之书"));
    }
}
