package cn.velvinor.ui.shelf;

import static cn.velvinor.ui.shelf.HomeShelfTest.addBoughtBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.addLocalBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.refreshShelf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        View cell = App.findText(page.getView(), "Lambda");
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.imgbtn_mail_sendbook).performClick();
        Intent[] sent = new Intent[1];
        assertTrue("the mail app gets the book", App.idleUntil(() -> {
            Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                sent[0] = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            return sent[0] != null;
        }, 10));
        assertEquals("com.example.mail", sent[0].getPackage());
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_SUBJECT).contains("《Lambda》"));
        android.net.Uri file = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue("the book's descriptor file is attached", new java.io.File(file.getPath()).exists());
    }

    /** 分类 drops the list of all books and each folder with its count; a pick opens its page. */
    @Test
    public void sortRowOpensAllBooksAndEachFolder() throws Exception {
        addBoughtBook(main, "b610", "Xi");
        addBoughtBook(main, "b611", "Psi");
        new BookDataHelper().addFolder(main, "科幻", 0, false);
        new BookDataHelper().updateBookTag(main, "科幻", "b611", UserManager.getUSER());
        String[] picks = {"全部", "科幻"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.shelf_sort).performClick();
            PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup.getContentView().findViewById(R.id.sortListview);
            App.laidOut(popup.getContentView());
            assertEquals(java.util.Arrays.asList("全部(2本)", "科幻(1本)"), App.texts(list));
            list.performItemClick(list.getChildAt(i), i, i);
            assertFalse(popup.isShowing());
            HomeShelfTest.refreshShelf(main);
            App.show("shelf-category-" + i, main);
            List<String> texts = App.texts(main.getFragment("shelfjumpfragment").getView());
            assertTrue(texts.toString(), texts.contains(picks[i]) && texts.contains("Psi") && texts.contains("Xi") == (i == 0));
            main.onBackPressed();
            App.idle(1);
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
}
