package cn.velvinor.ui.shelf;

import static cn.velvinor.ui.shelf.HomeShelfTest.addBoughtBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.addLocalBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.gridCell;
import static cn.velvinor.ui.shelf.HomeShelfTest.names;
import static cn.velvinor.ui.shelf.HomeShelfTest.refreshShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The home shelf's menus: long press, bulk manage, groups, the settings menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfActionsTest {

    /**
     * The activity under test, started anew for each test.
     */
    MainTab main;
    /**
     * Records the requests the app sends and holds a key-value store (`store`) that the tests
     * read.
     */
    StandInServer server;

    @Before
    public void start() throws Exception {
        // The server is started first, so it is already listening when the activity starts.
        server = StandInServer.startDefault();
        main = App.startMainTab();
    }

    @After
    public void stop() {
        // Stops this test's server; the next test starts its own in start().
        server.stop();
    }

    /**
     * Counts recorded requests that match host and path exactly and, when tag is non-null, also
     * match the request's "tag" parameter; a null tag matches any request. For example, tag "147"
     * counts only requests whose tag parameter equals "147".
     */
    int received(String host, String path, String tag) {
        int count = 0;
        // The loop holds the lock of server.received while it iterates the list.
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                if (r.host.equals(host) && r.path.equals(path) && (tag == null || tag.equals(r.param("tag")))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Opens the settings popup and clicks the row at position, passing the position as the row id
     * too; pickSetting(2) clicks the third row.
     */
    void pickSetting(int position) {
        main.findViewById(R.id.shelf_setting).performClick();
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sortListview);
        items.performItemClick(null, position, position);
    }

    /**
     * Relies on the shelf data's order matching the grid's cell order, so the index of the name is
     * also the index of the cell to long-press.
     */
    PopupWindow longPress(String name) throws Exception {
        int at = names(ComBinedBookShelfView.instance.getShelfData()).indexOf(name);
        // Fails with the book's name when it is missing, rather than later with a bad index of -1.
        assertTrue(name + " on the shelf", at >= 0);
        gridCell(main, at).performLongClick();
        return shadowOf(main.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the long-press menu's action grid by position; the tests below use 1 for comments, 2
     * share, 3 cover, 4 delete, 5 group, 6 bulk manage and 7 upload.
     */
    static void pickAction(PopupWindow menu, int position) {
        AdapterView<?> grid = (AdapterView<?>) menu.getContentView().findViewById(R.id.book_action_gridview);
        grid.performItemClick(null, position, position);
    }

    /**
     * Reads the book row for the current user; the tests treat null as deleted.
     */
    static BookEntry stored(MainTab main, String bookId) {
        return new BookDataHelper().getBookByIdAndUser(main, bookId, UserManager.getUSER());
    }

    /**
     * Used after actions whose results land asynchronously, so that the store is checked only
     * after background work and the main looper have run.
     */
    static void waitFor(long ms) throws Exception {
        App.settle(ms);
        App.idle(1);
    }

    @Test
    public void longPressRenamesThenDeletesABookWithItsFile() throws Exception {
        BookEntry book = addLocalBook(main, "Zeta", ".txt");
        // Each local-book test registers the book's id with BookIdStore before the shelf is
        // refreshed.
        BookIdStore.getInstance().setBookId(book.bookId);
        refreshShelf(main);
        PopupWindow menu = longPress("Zeta");
        assertTrue(App.texts(menu.getContentView()).contains("Zeta"));
        menu.getContentView().findViewById(R.id.bookname_edit_imageButton).performClick();
        ((EditText) menu.getContentView().findViewById(R.id.bookname_edit_text)).setText("Zeta Two");
        menu.getContentView().findViewById(R.id.bookname_edit_ok_button).performClick();
        assertEquals("Zeta Two", stored(main, book.bookId).name);
        // Refreshes so the shelf data carries the new name before longPress looks for "Zeta Two".
        refreshShelf(main);

        // Position 4 is delete; it opens a confirm popup, which becomes the latest popup window.
        pickAction(longPress("Zeta Two"), 4);
        PopupWindow confirm = shadowOf(main.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.delete_ok).performClick();
        // Deletion finishes asynchronously, so the row, the file at book.url and the shelf entry
        // are checked only after waiting.
        waitFor(1000);
        assertNull(stored(main, book.bookId));
        assertFalse("the file goes too", new File(book.url).exists());
        assertFalse(names(ComBinedBookShelfView.instance.getShelfData()).contains("Zeta Two"));
    }

    @Test
    public void longPressChangesTheCoverThroughTheCropPage() throws Exception {
        BookEntry book = addLocalBook(main, "Nu", ".txt");
        BookIdStore.getInstance().setBookId(book.bookId);
        refreshShelf(main);
        // Position 3 starts the MgrCrop page, which is read from the activity's started intents.
        pickAction(longPress("Nu"), 3);
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(MgrCrop.class.getName(), crop.getComponent().getClassName());
        File coverFile = new File(main.getCacheDir(), "nu-cover.jpg");
        // The test stands in for the crop page by creating the cover file; createNewFile returns
        // false if the file already existed.
        assertTrue("the crop page writes the cover", coverFile.createNewFile());
        String cover = coverFile.getPath();
        // Returns RESULT_OK with the file path in "outPath" to the activity, which stores it as
        // the book's icon.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outPath", cover));
        assertEquals(cover, stored(main, book.bookId).icon);
    }

    @Test
    public void bulkManageSelectsAllAndDeletesThem() throws Exception {
        addBoughtBook(main, "b300", "Eta");
        addBoughtBook(main, "b301", "Theta");
        refreshShelf(main);
        // Position 6 shows the bulk bar; delete stays disabled while nothing is selected.
        pickAction(longPress("Eta"), 6);
        View bar = main.findViewById(R.id.bluk_mgr);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(main.findViewById(R.id.btn_del).isEnabled());
        // Select-all selects every book and switches the button's label to cancel-all.
        main.findViewById(R.id.btn_selall).performClick();
        assertEquals(main.getString(R.string.str_common_cancel_all),
                ((TextView) main.findViewById(R.id.btn_selall)).getText().toString());
        main.findViewById(R.id.btn_del).performClick();
        PopupWindow confirm = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(App.texts(confirm.getContentView()).contains("确定删除选中图书？"));
        // Confirming deletes both selected books; the wait lets the deletion finish.
        confirm.getContentView().findViewById(R.id.btnOk).performClick();
        waitFor(1000);
        assertNull(stored(main, "b300"));
        assertNull(stored(main, "b301"));
        // Cancel leaves bulk mode and hides the bar.
        main.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void longPressMovesABookIntoANewGroup() throws Exception {
        addBoughtBook(main, "b400", "Iota");
        refreshShelf(main);
        pickAction(longPress("Iota"), 5);
        PopupWindow groups = shadowOf(main.getApplication()).getLatestPopupWindow();
        View content = groups.getContentView();
        // new_sort_layout reveals the name field, and sort_name_layout creates a folder with the
        // typed name.
        content.findViewById(R.id.new_sort_layout).performClick();
        ((EditText) content.findViewById(R.id.sort_name_edittext)).setText("科幻");
        content.findViewById(R.id.sort_name_layout).performClick();
        assertTrue(new BookDataHelper().folderExists(main, "科幻"));
        ListView list = (ListView) content.findViewById(R.id.sort_listview);
        App.show("groups", main);
        // Measuring and laying out the list creates its row views; without this, getChildCount is
        // 0 and no row can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        // Clicks the row that shows the new group, which moves the book into it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains("科幻")) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals("科幻", stored(main, "b400").tag);
    }

    @Test
    public void settingsMenuSwitchesTheShelfToTheLetterList() throws Exception {
        addBoughtBook(main, "b500", "Kappa");
        refreshShelf(main);
        main.findViewById(R.id.shelf_setting).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.sortListview);
        // Row 1 of the settings menu switches the cloud mode to SOCIAL, and the refreshed shelf
        // shows the letter list.
        items.performItemClick(null, 1, 1);
        refreshShelf(main);
        assertEquals(CloudMode.SOCIAL, CloudManager.getInstance().getSettings().getMode());
        App.show("shelf-list", main);
        // On failure, the message shows every text in the list.
        assertTrue(App.texts(HomeShelfTest.shelfList(main)).toString(),
                App.texts(HomeShelfTest.shelfList(main)).contains("Kappa"));
        main.findViewById(R.id.shelf_setting).performClick();
        ListView again = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sortListview);
        // Picks row 1 once more at the end without checking the result.
        again.performItemClick(null, 1, 1);
    }

    @Test
    public void settingsMenuSyncsSwitchesTheStartPageAndOpensLogin() throws Exception {
        addBoughtBook(main, "b510", "Omicron");
        refreshShelf(main);
        // Takes a baseline count of sync requests, so the check below needs a new request rather
        // than any earlier one.
        int before = received("z.reader.example", "/mobile/serverx/android/5.8", "147");
        // Row 0 is sync; the wait polls for up to 10 for the count to rise.
        pickSetting(0);
        assertTrue("the shelf goes to the sync server",
                App.idleUntil(() -> received("z.reader.example", "/mobile/serverx/android/5.8", "147") > before, 10));
        cn.velvinor.cloud.StartTab start = CloudManager.getInstance().getSettings().getStartTab();
        // Row 2 toggles the start tab: the first pick changes it and the second restores the
        // original.
        pickSetting(2);
        assertFalse(start == CloudManager.getInstance().getSettings().getStartTab());
        pickSetting(2);
        assertEquals(start, CloudManager.getInstance().getSettings().getStartTab());
        // Row 3 opens login; the loop skips any other started activities until it reaches
        // LoginActivity.
        pickSetting(3);
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        while (login != null && !cn.velvinor.login.LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(main.getApplication()).getNextStartedActivity();
        }
        // The expected action depends on whether the current user is logged in: "switch_action" if
        // so, "login_action" if not.
        assertEquals(cn.velvinor.login.LoginPrefs.isLoggedIn(UserManager.getUSER()) ? "switch_action" : "login_action",
                login.getStringExtra("action"));
    }

    @Test
    public void longPressOpensCommentsAndUploadsALocalFile() throws Exception {
        addBoughtBook(main, "b520", "Pi");
        BookEntry local = addLocalBook(main, "Rho", ".txt");
        BookIdStore.getInstance().setBookId(local.bookId);
        refreshShelf(main);
        // Position 1 adds the comment fragment; back removes it before the next long-press.
        pickAction(longPress("Pi"), 1);
        assertTrue("the comment page opens", App.idleUntil(
                () -> main.getFragment(cn.velvinor.comment.BookCommentFragment.class.getName()) != null, 5));
        main.onBackPressed();
        App.idle(1);
        // Position 7 on the local book opens the upload confirm; upload_ok queues the file.
        pickAction(longPress("Rho"), 7);
        PopupWindow upload = shadowOf(main.getApplication()).getLatestPopupWindow();
        upload.getContentView().findViewById(R.id.upload_ok).performClick();
        // the queue's service runs the upload (Robolectric starts no service by itself)
        Intent[] queued = new Intent[1];
        // The lambda writes through a one-element array because the locals it captures must be
        // effectively final. It polls the started services until it finds DulMgrService.
        assertTrue(App.idleUntil(() -> (queued[0] = shadowOf(main.getApplication()).getNextStartedService()) != null
                && DulMgrService.class.getName().equals(queued[0].getComponent().getClassName()), 5));
        // Runs the queued command with flags 0 and start id 1.
        org.robolectric.Robolectric.buildService(DulMgrService.class, queued[0]).create().startCommand(0, 1);
        assertTrue("the file goes up", App.idleUntil(() -> server.store.containsKey("shelf.uploads"), 10));
        // The server keeps uploads per user; this user's entry must hold only the local file's
        // name.
        assertEquals("[Rho.txt]", ((java.util.Map<?, ?>) server.store.get("shelf.uploads")).get(UserManager.getUSER()).toString());
    }

    /** 分享 opens the share sheet for the book: QQ and WeChat get its page, the server each result. */
    @Test
    public void longPressSharesTwoBooksToTwoPlatforms() throws Exception {
        addBoughtBook(main, "b530", "Sigma");
        addBoughtBook(main, "b531", "Upsilon");
        refreshShelf(main);
        // Clears the recorded shares, so index 0 below is this test's first share.
        com.tencent.tauth.Tencent.SHARED.clear();
        com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.clear();
        String[] books = {"Sigma", "Upsilon"};
        int[] platforms = {4, 1}; // QQ, WeChat
        for (int i = 0; i < 2; i++) {
            PopupWindow menu = longPress(books[i]);
            pickAction(menu, 2);
            // Picking share dismisses the long-press menu before the share sheet is shown.
            assertFalse(menu.isShowing());
            App.idle(0);
            App.show("shelf-share-" + books[i], main);
            App.shareTo(main, platforms[i]);
        }
        assertEquals("《Sigma》", com.tencent.tauth.Tencent.SHARED.get(0).getString("title"));
        // The QQ share carries the first book's id; the WeChat one below carries the second book's
        // id.
        assertTrue(com.tencent.tauth.Tencent.SHARED.get(0).getString("targetUrl").contains("bookid=b530&sourceid=QQ"));
        assertTrue(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) com.tencent.mm.sdk.openapi.WXAPIFactory.SENT.get(0)
                .message.mediaObject).webpageUrl.contains("bookid=b531&sourceid=weixin"));
        // Waits until the server has counted each share under its book and platform.
        App.await(() -> App.shareCounted(server, "b530", "qq") && App.shareCounted(server, "b531", "wechat"));
    }

    /** The index of the laid-out row of a list showing the text. */
    static int rowOf(ListView list, String text) {
        // Lays the list out at 480 by 800 so its rows exist as children before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The second test also matches rows where a count follows the name, such as "武侠(1本)".
            if (App.texts(list.getChildAt(i)).contains(text) || App.texts(list.getChildAt(i)).toString().contains(text + "(")) {
                return i;
            }
        }
        // Fails with the list's texts when no row shows the text.
        throw new AssertionError(text + " not in " + App.texts(list));
    }

    @Test
    public void groupsAreRenamedFilterTheShelfAndAreDeleted() throws Exception {
        addBoughtBook(main, "b410", "Tau");
        refreshShelf(main);
        // Creates group 武侠 through the group popup and puts the book in it.
        pickAction(longPress("Tau"), 5);
        View content = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(R.id.new_sort_layout).performClick();
        ((EditText) content.findViewById(R.id.sort_name_edittext)).setText("武侠");
        content.findViewById(R.id.sort_name_layout).performClick();
        ListView groups = (ListView) content.findViewById(R.id.sort_listview);
        View row = groups.getChildAt(rowOf(groups, "武侠"));
        row.performClick();
        assertEquals("武侠", stored(main, "b410").tag);

        pickAction(longPress("Tau"), 5);
        groups = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_listview);
        // Renames the group in its own row: typing in the row's name field and pressing done
        // renames the folder, and the book's tag follows.
        row = groups.getChildAt(rowOf(groups, "武侠"));
        ((EditText) row.findViewById(R.id.sortNameEdittext)).setText("仙侠");
        row.findViewById(R.id.operateDoneButton).performClick();
        assertTrue(new BookDataHelper().folderExists(main, "仙侠"));
        assertFalse(new BookDataHelper().folderExists(main, "武侠"));
        assertEquals("仙侠", stored(main, "b410").tag);
        refreshShelf(main);

        main.findViewById(R.id.shelf_sort).performClick();
        ListView sorts = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sortListview);
        int at = rowOf(sorts, "仙侠");
        // rowOf gives a child index, so the first visible position is added to turn it into the
        // adapter position.
        sorts.performItemClick(sorts.getChildAt(at), sorts.getFirstVisiblePosition() + at, 0);
        // Waits both for the fragment to be added and for its view to be created.
        assertTrue(App.idleUntil(() -> main.getFragment("shelfjumpfragment") != null
                && main.getFragment("shelfjumpfragment").getView() != null, 5));
        View page = main.getFragment("shelfjumpfragment").getView();
        assertTrue("the group's page lists its book", App.idleUntil(() -> App.texts(page).contains("Tau"), 5));
        main.onBackPressed();
        App.idle(1);

        pickAction(longPress("Tau"), 5);
        groups = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_listview);
        // Pressing the row's delete button opens a confirm popup; its OK removes the folder.
        groups.getChildAt(rowOf(groups, "仙侠")).findViewById(R.id.operateDelButton).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk).performClick();
        assertFalse(new BookDataHelper().folderExists(main, "仙侠"));
        assertEquals("its books fall back to the default group", "未分类", stored(main, "b410").tag);
    }
}
