/*
 * Confirmation popup that deletes each selected note list entry on confirm, then refreshes the
 * fragment's list; cancelling only shows a toast. For an edited note, the entry is removed from
 * the local note table, and a delete action is queued for sync only when the note already has a
 * snapshot URL. For a book entry, all of that book's notes are deleted and the book's stored URL
 * is removed.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.CheckConfirmPopup;
import cn.velvinor.user.UserManager;

import java.util.ArrayList;

/** 删除按钮 */
class DeleteNoteDialog extends CheckConfirmPopup {

	final NoteFragment fragment;

	/**
	 * Selected entries. Each element is cast to NoteItem on confirm, so an element of any other
	 * type fails there.
	 */
	private final ArrayList notes;

	DeleteNoteDialog(NoteFragment noteFragment, Context context, View anchor,
			String title, String message, boolean negative_accept,
			boolean cancliable, String checkText, ArrayList arraylist) {
		super(context, anchor, title, message, negative_accept, cancliable, checkText);
		fragment = noteFragment;
		notes = arraylist;
	}

	@Override
	public void onConfirm(View view, boolean checked) {
		// 批量删除操作
		int count = notes.size();
		for (int i = 0; i < count; i++) {
			NoteItem noteItem = (NoteItem) notes.get(i);
			// 删除note编辑
			if (noteItem.isEditNote) {
				if (noteItem.editNote != null) {
					// 只是标记
					noteItem.action = "delete";
					// snapshotUrl为空表示还未上传到服务器
					if (TextUtils.isEmpty(noteItem.editNote.snapshotUrl)) {
						NoteSyncDb.deleteByClientId(noteItem.editNote.clientId);// 直接删除本地
					} else {
						// 增加删除标记
						NoteSyncDb.saveSyncAction(noteItem);
					}
					NoteSyncDb.deleteNoteById(String
							.valueOf(noteItem.editNote._id));
				}
			}
			// 删除note集合 含有冗余查询
			else if (noteItem.bookItem != null) {
				boolean deleteResult = NoteStore.getInstance().deleteNotesOfBook(noteItem.bookItem.getBookId());
				BookDataHelper bookDataHelper = new BookDataHelper();
				// 获取BookEntry
				BookEntry	bookEntry = bookDataHelper.getBookById(fragment.getHostActivity(), noteItem.bookItem.getBookId(), UserManager.getUSER());
				if (bookEntry != null)
					BookUrlStore.getInstance().removeUrl(bookEntry.url, true);
				// A failed book deletion only shows a toast. The loop carries on with the
				// remaining entries, and the list is still refreshed afterwards.
				if (!deleteResult) {
					fragment.showToast("笔记删除失败,请重试");
				}
			}
		}
		fragment.refreshData();
	}

	@Override
	public void onCancel(View view, boolean checked) {
		fragment.showToast("取消删除");
	}

}
