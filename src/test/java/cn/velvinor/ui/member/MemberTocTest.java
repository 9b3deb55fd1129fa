/*
 * Checks that, for a book opened from the alternate book directory with work_dir 1, the reader
 * menu's first item opens the table-of-contents fragment, and that its bookmark and note tabs list
 * records saved beforehand. The test writes the book and stores one bookmark and one note for
 * chapter c2 through the local bookmark provider before the reader opens at c2. Each tab click is
 * followed by an idle wait and a fresh layout pass before the visible texts are collected.
 */
package cn.velvinor.ui.member;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.velvinor.app.AppConfig;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.ui.WebReaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** A member book in the web reader (work_dir 1): the menu's table of contents is the member one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTocTest {

    @Test
    public void readerMenuOpensTheMemberTocWithItsChapters() throws Exception {
        App.mountStorage();
        WebReaderTest.writeBook(AppConfig.getAltBookDir());
        cn.velvinor.provider.reader.ReaderNote mark = new cn.velvinor.provider.reader.ReaderNote();
        mark.setBookId(WebReaderTest.BOOK);
        mark.setChapterId("c2");
        mark.setChapterName("第二章 承");
        mark.setLabel("山高水长的书签");
        // The bookmark and the note differ only in the mark type passed here and in the extra note
        // fields; both are saved with false as the third argument.
        LocalBookmarkProvider.getInstance().saveNote(mark, ReaderMarkType.BOOKMARK, false);
        cn.velvinor.provider.reader.ReaderNote note = new cn.velvinor.provider.reader.ReaderNote();
        note.setBookId(WebReaderTest.BOOK);
        note.setChapterId("c2");
        note.setChapterName("第二章 承");
        note.setLabel("第二章第1段");
        // summary and richKeyword repeat the label, while the later check on the note tab looks
        // only for the note text.
        note.summary = "第二章第1段";
        note.richKeyword = note.summary;
        note.note = "摘抄的批注";
        note.operateId = "tocop";
        LocalBookmarkProvider.getInstance().saveNote(note, ReaderMarkType.NOTE, false);
        WebReaderTest reading = new WebReaderTest();
        Intent intent = WebReaderTest.shelfIntent("c2").putExtra("work_dir", 1);
        reading.open(intent);
        reading.menuItem(0);
        App.idle(2);
        // The tag is matched exactly as spelled; null here means the menu item did not add the
        // fragment.
        Fragment toc = reading.reader.getSupportFragmentManager().findFragmentByTag("meber_fragment_toc");
        assertNotNull(toc);
        App.show("MemberToc", reading.reader);
        java.util.List<String> texts = App.texts(toc.getView());
        // Before any tab is clicked the view already shows the chapter name and the 书签 tab label.
        assertTrue(texts.toString(), texts.contains("第二章 承") && texts.contains("书签"));
        MemberShelfTest.cellOf(toc.getView(), "书签").performClick();
        App.idle(2);
        // Unlike the first read, the view goes through App.laidOut before its texts are taken, so
        // the read follows the tab switch.
        texts = App.texts(App.laidOut(toc.getView()));
        assertTrue(texts.toString(), texts.contains("山高水长的书签"));
        MemberShelfTest.cellOf(toc.getView(), "笔记").performClick();
        App.idle(2);
        App.show("MemberTocNotes", reading.reader);
        texts = App.texts(App.laidOut(toc.getView()));
        // This check uses the joined string rather than list membership, so it passes even when
        // the note text is part of a longer text.
        assertTrue(texts.toString(), texts.toString().contains("摘抄的批注"));
    }
}
