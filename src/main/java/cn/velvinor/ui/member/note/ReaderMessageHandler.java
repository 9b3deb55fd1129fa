/*
 * Turns chapter-loading messages into catalogue UI changes on the owner panel.
 */
package cn.velvinor.ui.member.note;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iyd.readeriyd.BookChapter;

import java.util.List;

public class ReaderMessageHandler extends Handler {
    final CatalogPanel owner;

    public ReaderMessageHandler(CatalogPanel owner) {
        super();
        this.owner = (owner);

    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            // Code 0 shows the loading indicator; any code not listed here is ignored.
            case 0:
                owner.showLoading();
                break;

            case 1:
            case 4:
                // A null payload keeps the current chapters, but the visibility check below still
                // runs.
                if (msg.obj != null) {
                    owner.chapterAdapter.setChapters((List<BookChapter>) msg.obj);
                }

                // With at least one chapter, the list replaces both no-catalogue views; codes 1
                // and 4 then fall through to hide the loading indicator.
                if (owner.chapterAdapter.getCount() != 0) {
                    owner.chapterListView.setVisibility(View.VISIBLE);
                    owner.scrollNoToc.setVisibility(View.GONE);
                    owner.noTocLayout.setVisibility(View.GONE);
                }

                // 继续执行，关闭加载提示
            case 2:
            case 3:
            case 5:
            case 6:
                owner.hideLoading();
                break;
        }
    }
}
