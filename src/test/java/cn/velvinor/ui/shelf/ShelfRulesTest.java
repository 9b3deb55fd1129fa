/*
 * Checks two shelf rules. ShelfBookComparator must order books by sortLetter with "@" first and
 * "#" last. The new-group dialog, reached from a book's long-press menu, must create a group only
 * for a name that is neither reserved nor already taken. The second test uses HomeShelfTest's
 * helpers to put a bought book on the shelf and ShelfActionsTest's helper to pick from its popup.
 */
package cn.velvinor.ui.shelf;

import static cn.velvinor.ui.shelf.HomeShelfTest.addBoughtBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.refreshShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;

/** The rules the shelf rests on: letter order of the lists, names a group may take. */
@RunWith(RobolectricTestRunner.class)
public class ShelfRulesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void letterListsPutAtFirstAndHashLast() {
        List<BookEntry> books = new ArrayList<BookEntry>();
        // The letters start out of order, so the expected result can only come from the
        // comparator. "@" before "A" and "#" after "C" are the two edge rules it checks.
        for (String letter : new String[] { "#", "C", "@", "A" }) {
            BookEntry book = new BookEntry();
            book.sortLetter = letter;
            books.add(book);
        }
        Collections.sort(books, new ShelfBookComparator());
        List<String> order = new ArrayList<String>();
        for (BookEntry book : books) {
            order.add(book.sortLetter);
        }
        assertEquals(Arrays.asList("@", "A", "C", "#"), order);
    }

    @Test
    public void groupNamesMustBeNewAndNotReserved() throws Exception {
        MainTab main = App.startMainTab();
        addBoughtBook(main, "b700", "Xi");
        refreshShelf(main);
        // The book's grid position is found by its title in the shelf data, because the cell index
        // depends on whatever else is on the shelf.
        int at = HomeShelfTest.names(ComBinedBookShelfView.instance.getShelfData()).indexOf("Xi");
        HomeShelfTest.gridCell(main, at).performLongClick();
        ShelfActionsTest.pickAction(shadowOf(main.getApplication()).getLatestPopupWindow(), 5);
        View content = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        BookDataHelper books = new BookDataHelper();
        // The last name repeats "历史", so the latest toast comes from that duplicate and must show
        // the str_shelf_tag_exit text. The first "历史" is the attempt expected to create the group.
        for (String name : new String[] { "全部", "最近阅读", "未分类", "历史", "历史" }) {
            content.findViewById(R.id.new_sort_layout).performClick();
            ((EditText) content.findViewById(R.id.sort_name_edittext)).setText(name);
            content.findViewById(R.id.sort_name_layout).performClick();
        }
        assertEquals(Arrays.asList(main.getString(R.string.str_shelf_tag_exit)),
                App.texts(ShadowToast.getLatestToast().getView()));
        assertTrue(books.folderExists(main, "历史"));
        assertFalse(books.folderExists(main, "全部"));
        assertFalse(books.folderExists(main, "最近阅读"));
    }
}
