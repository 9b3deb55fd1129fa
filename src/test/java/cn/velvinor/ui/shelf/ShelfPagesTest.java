/*
 * Robolectric tests for the pages opened from the home shelf's header rows, for bulk mode on such
 * a page, and for the recently read list. Most tests start MainTab, seed books and click a header
 * row or a sort-popup entry. They then read the texts of the fragment registered as
 * "shelfjumpfragment" and leave it with back. Shelf helpers come from HomeShelfTest, and popup
 * helpers such as pickAction and waitFor come from ShelfActionsTest.
 */
package cn.velvinor.ui.shelf;

import static cn.velvinor.ui.shelf.HomeShelfTest.addBoughtBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.addLocalBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.refreshShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** The pages the home shelf's header rows open: send-book mode and a category (ShelfJumpFragment). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfPagesTest {

    MainTab main;

    @Before
    public void start() {
        main = App.startMainTab();
    }

    /**
     * Clicks a header row and refreshes the shelf so the page's fragment is in place, then fails
     * if no fragment is registered as "shelfjumpfragment".
     */
    ShelfJumpFragment openRow(int rowId) throws Exception {
        main.findViewById(rowId).performClick();
        HomeShelfTest.refreshShelf(main);
        ShelfJumpFragment page = (ShelfJumpFragment) main.getFragment("shelfjumpfragment");
        assertNotNull(page);
        return page;
    }

    @Test
    public void sendRowOpensSendBookModeWithTheBooks() throws Exception {
        addBoughtBook(main, "b600", "Lambda");
        ShelfJumpFragment page = openRow(R.id.shelf_send);
        App.show("sendbook", main);
        List<String> texts = App.texts(page.getView());
        assertTrue(texts.toString(), texts.contains("送书"));
        assertTrue(texts.toString(), texts.contains("Lambda"));

        // a mail app on the device; picking the book offers the send popup, whose mail button sends its file
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        // Registers an activity for ACTION_SEND with type message/rfc822, so the package manager
        // reports a mail app.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        View cell = App.findText(page.getView(), "Lambda");
        // Climbs from the text view to the first ancestor with a click listener, which is the
        // book's cell.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.imgbtn_mail_sendbook).performClick();
        Intent[] sent = new Intent[1];
        // Polls the started activities and drops any that are not a chooser; the chooser's
        // EXTRA_INTENT is the mail intent that is checked below.
        assertTrue("the mail app gets the book", App.idleUntil(() -> {
            Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                sent[0] = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            return sent[0] != null;
        }, 10));
        assertEquals("com.example.mail", sent[0].getPackage());
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_SUBJECT).contains("《Lambda》"));
        // The attached stream's path must exist as a file.
        android.net.Uri file = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue("the book's descriptor file is attached", new java.io.File(file.getPath()).exists());
    }

    /** 分类 drops the list of all books and each folder with its count; a pick opens its page. */
    @Test
    public void sortRowOpensAllBooksAndEachFolder() throws Exception {
        addBoughtBook(main, "b610", "Xi");
        addBoughtBook(main, "b611", "Psi");
        // Adds folder 科幻 and tags only b611 with it, so the sort popup shows 2 books under 全部 and
        // 1 under 科幻.
        new BookDataHelper().addFolder(main, "科幻", 0, false);
        new BookDataHelper().updateBookTag(main, "科幻", "b611", UserManager.getUSER());
        String[] picks = {"全部", "科幻"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.shelf_sort).performClick();
            PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.sortListview);
            // Lays out the popup so the list's rows exist before their texts are read.
            App.laidOut(popup.getContentView());
            assertEquals(java.util.Arrays.asList("全部(2本)", "科幻(1本)"), App.texts(list));
            list.performItemClick(list.getChildAt(i), i, i);
            assertFalse(popup.isShowing());
            HomeShelfTest.refreshShelf(main);
            App.show("shelf-category-" + i, main);
            List<String> texts = App.texts(main.getFragment("shelfjumpfragment").getView());
            // Psi appears on both pages, but Xi appears only on the 全部 page, where i is 0.
            assertTrue(texts.toString(), texts.contains(picks[i]) && texts.contains("Psi") && texts.contains("Xi") == (i == 0));
            main.onBackPressed();
            App.idle(1);
        }
    }

    /** The cell of the book named, as the long-press and the selection reach it. */
    static View cell(View root, String name) {
        View cell = App.findText(root, name);
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** Out of bulk mode: no bar, no check box, and a long-press opens the book menu. */
    void assertNotBulk(View root, View cell) throws Exception {
        assertEquals(View.GONE, root.findViewById(R.id.bluk_mgr).getVisibility());
        View box = cell.findViewById(R.id.book_sel_checkbox_layout);
        // The check box may be absent from the cell or present but hidden; both count as out of
        // bulk mode.
        assertFalse("no check boxes", box != null && box.isShown());
        cell.performLongClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertNotNull(menu.getContentView().findViewById(R.id.book_action_gridview));
        // Dismisses the menu so it is no longer showing when the next step runs.
        menu.dismiss();
    }

    /** 批量管理 on the 全部 page ends on its 取消, back, 分类 and 删除, on the page and the home shelf alike. */
    @Test
    public void bulkModeOnAPageEndsOnThePageAndTheHomeShelf() throws Exception {
        addBoughtBook(main, "b620", "Rho");
        addBoughtBook(main, "b621", "Tau");
        refreshShelf(main);
        // Ends bulk mode one way per pass, then checks both the page and the home shelf.
        for (String end : new String[] {"取消", "back", "分类", "删除"}) {
            main.findViewById(R.id.shelf_sort).performClick();
            ListView rows = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sortListview);
            // Row 0 of the sort popup is 全部, so the page lists both books.
            rows.performItemClick(null, 0, 0);
            ShelfActionsTest.waitFor(1000);
            View page = main.getFragment("shelfjumpfragment").getView();
            App.show("page-" + end, main);
            cell(page, "Tau").performLongClick();
            ShelfActionsTest.pickAction(shadowOf(main.getApplication()).getLatestPopupWindow(), 6);
            assertEquals(View.VISIBLE, page.findViewById(R.id.bluk_mgr).getVisibility());
            (end.equals("删除") ? cell(page, "Rho") : page.findViewById(R.id.btn_selall)).performClick();
            if (end.equals("取消")) {
                page.findViewById(R.id.btn_cancel).performClick();
            } else if (end.equals("back")) {
                main.onBackPressed();
            } else if (end.equals("分类")) {
                // Moves the selection into a new group 科幻 and checks that b620 now carries that
                // tag.
                page.findViewById(R.id.btn_sort).performClick();
                View groups = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
                groups.findViewById(R.id.new_sort_layout).performClick();
                ((android.widget.EditText) groups.findViewById(R.id.sort_name_edittext)).setText("科幻");
                groups.findViewById(R.id.sort_name_layout).performClick();
                View row = App.findText(App.laidOut(groups), "科幻");
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                row.performClick();
                assertEquals("科幻", new BookDataHelper().getBookByIdAndUser(main, "b620", UserManager.getUSER()).tag);
            } else {
                page.findViewById(R.id.btn_del).performClick();
                shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk).performClick();
                ShelfActionsTest.waitFor(1000);
                assertNull(new BookDataHelper().getBookByIdAndUser(main, "b620", UserManager.getUSER()));
            }
            ShelfActionsTest.waitFor(1000);
            // Back has already closed the page, so only the other ways check the page and then
            // leave it.
            if (!end.equals("back")) {
                App.show("page-" + end + "-ended", main);
                assertNotBulk(page, cell(page, "Tau"));
                main.onBackPressed();
                ShelfActionsTest.waitFor(1000);
            }
            // The home shelf must be out of bulk mode too, checked through its first grid cell.
            assertNotBulk(ComBinedBookShelfView.instance.getView(), HomeShelfTest.gridCell(main, 0));
        }
    }

    @Test
    public void localRowListsTheImportedFiles() throws Exception {
        addLocalBook(main, "Mu", ".txt");
        ShelfJumpFragment page = openRow(R.id.shelf_local);
        App.show("local", main);
        List<String> texts = App.texts(page.getView());
        assertTrue(texts.toString(), texts.contains("Mu"));
    }

    /** The recently read list opens a tapped book through the shelf's listener. */
    @Test
    public void recentListOpensATappedBook() throws Exception {
        addBoughtBook(main, "b601", "Mu");
        List<cn.velvinor.bookcity.BookEntry> opened = new java.util.ArrayList<>();
        // The listener records each entry instead of opening the book.
        cn.velvinor.ui.BookClickListener opener = new cn.velvinor.ui.BookClickListener(main, null) {
            @Override
            public void onBookClick(cn.velvinor.bookcity.BookEntry entry) {
                opened.add(entry);
            }
        };
        CombinedLastReadListViewShelf recent = new CombinedLastReadListViewShelf(main, opener, null);
        // Waits until the list has loaded at least one book before opening the first.
        App.await(() -> !recent.books.isEmpty());
        recent.openBook(0);
        assertEquals("b601", opened.get(0).bookId);
    }
}
