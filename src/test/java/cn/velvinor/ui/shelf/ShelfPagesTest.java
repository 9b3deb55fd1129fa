package cn.velvinor.ui.shelf;

import static cn.velvinor.ui.shelf.HomeShelfTest.addBoughtBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.addLocalBook;
import static cn.velvinor.ui.shelf.HomeShelfTest.refreshShelf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;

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
