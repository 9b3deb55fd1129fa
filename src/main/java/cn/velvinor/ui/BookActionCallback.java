/*
 * Callback that receives a book deletion and supplies the book id and anchor.
 */
package cn.velvinor.ui;

import android.view.View;

/**
 * 书籍操作回调
 *  
 */
public interface BookActionCallback {

	public void onDelete(String bookId);

	public String getBookId();

	public View getAnchorView();
}
