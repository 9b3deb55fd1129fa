/*
 * Opens BookCommentFragment on the main tab with the bundle the shelf's book menu passes, for book
 * b1001, which is first put on the shelf. The tests drive its star buttons, text box, share grid
 * and submit button. submit waits for the result toast, then the tests check the comments list in
 * the local server's store, the shelf record's bookType and publisher fields, and the share
 * payloads collected in Tencent.SHARED.
 */
package cn.velvinor.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.App;

/** The book comment screen as the shelf's book menu opens it: rating, text, submit, then share. */
@RunWith(RobolectricTestRunner.class)
public class BookCommentTest {
    private StandInServer server;
    private MainTab main;
    private View screen;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
        // Tencent.SHARED is a static list, so it is cleared before each test.
        Tencent.SHARED.clear();
        main = App.startMainTab();
        BookInfo book = new BookInfo();
        book.bookId = "b1001";
        book.name = "Spring River";
        // The book is on the shelf before the screen opens, so a posted comment has a record to
        // update.
        ShelfUtil.addPurchasedBook(book);
        Bundle b = new Bundle();
        b.putString("id", "b1001");
        b.putString("spreadUrl", "http://www.sharehost.example/ibookstore/share-Book-Info?app=swsw&bookid=b1001");
        b.putString("bookName", "Spring River");
        b.putString("from", "shelf");
        b.putString("subject", "book");
        b.putString("title", "Spring River");
        b.putStringArray("refreshUrls", new String[] {});
        // The fragment's tag is its class name, which is how its view is found just below.
        main.showIydFragment(BookCommentFragment.class, BookCommentFragment.class.getName(), true, b);
        App.idle(0);
        screen = main.getSupportFragmentManager().findFragmentByTag(BookCommentFragment.class.getName()).getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    List<JSONObject> comments() {
        return (List<JSONObject>) server.store.get("comments");
    }

    void submit(String text) throws InterruptedException {
        // Resetting the toasts makes the awaited toast belong to this submit.
        ShadowToast.reset();
        EditText edit = (EditText) screen.findViewById(R.id.share_content_edittext);
        edit.setText(text);
        edit.performClick();
        GridView grid = (GridView) screen.findViewById(R.id.share_type_gridview);
        // Grid position 4 is the share type whose payload ends up in Tencent.SHARED.
        grid.performItemClick(null, 4, grid.getAdapter().getItemId(4));
        screen.findViewById(R.id.share_button).performClick();
        await(() -> ShadowToast.getLatestToast() != null); // every outcome ends in a toast
        App.idle(0);
    }

    /**
     * This polls up to 100 times at 50 ms while the condition is false, then always idles 10 more
     * times at 20 ms. The extra rounds let work posted after the toast, such as the shelf update,
     * finish. A timeout returns quietly, and the next assertion fails instead.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String toast() {
        // The toast's texts are joined with spaces, so a toast with a single text compares as that
        // text.
        return String.join(" ", App.texts(ShadowToast.getLatestToast().getView()));
    }

    BookEntry book() {
        // The shelf record is read again on each call, so it shows what the last submit saved.
        return new BookDataHelper().getBook(main, "b1001", UserManager.getUSER());
    }

    @Test
    public void aRatedCommentIsPostedSavedOnTheShelfAndSharedToQq() throws Exception {
        screen.findViewById(R.id.star4_imageview).performClick();
        submit("A quiet and lovely story.");

        assertEquals(1, comments().size());
        assertEquals("b1001", comments().get(0).getString("book_id"));
        assertEquals(4, comments().get(0).getInt("score"));
        // The rating is stored in the record's bookType field and the comment text in its
        // publisher field.
        assertEquals("the rating goes to the shelf record", 4, book().bookType);
        assertEquals("A quiet and lovely story.", book().publisher);
        assertEquals(1, Tencent.SHARED.size());
        assertTrue(Tencent.SHARED.get(0).getString("summary").contains("A quiet and lovely story."));
    }

    /** Tapping the text box keeps the rating; empty text is not sent; a refused comment saves nothing. */
    @Test
    public void commentRules() throws Exception {
        screen.findViewById(R.id.star2_imageview).performClick();
        submit("");
        assertEquals("对不起，输入不能为空", toast());
        assertTrue(server.requests("/v2/Comment/add_comment").isEmpty());

        // Fifteen rounds of ten digits make 150 characters, which the server refuses. The store
        // stays empty, the failure toast shows, bookType stays 0 and nothing is shared.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            tooLong.append("0123456789");
        }
        submit(tooLong.toString());
        assertTrue(comments().isEmpty());
        assertEquals("对不起，发送失败，请稍后重试", toast());
        assertEquals(0, book().bookType);
        assertTrue(Tencent.SHARED.isEmpty());

        // No star is tapped again, so a score of 2 shows that the first tap's rating survived the
        // empty and refused submits.
        submit("Short and kind.");
        assertEquals("the rating tapped before the text box", 2, comments().get(0).getInt("score"));
    }
}
