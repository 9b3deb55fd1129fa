/*
 * When run, shows a toast built by ToastUtil from the book's name followed by a fixed upload
 * notice, with duration argument 0.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.ToastUtil;

class UploadToastTask implements Runnable {
            UploadToastTask(ComBinedBookShelfView shelfView, BookEntry book) {
                        this.book = book;
            }

            @Override
            public void run() {
                        ToastUtil.createFromText(this.book.name + "正在上传", 0).show();
            }

            private final BookEntry book;
}
