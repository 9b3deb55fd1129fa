/*
 * Handles any message the same way, whatever its content: it dismisses the owner's loading dialog,
 * refreshes the shelf through the owner's callback and shows a success toast.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.ui.ToastUtil;

class DeleteResultHandler extends Handler {
	final BookDeleter owner;
	DeleteResultHandler(BookDeleter owner)
	{
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
        owner.loadingDialog.dismiss();
        owner.callback.refreshShelf(true);
        String toastInfo = "删除成功";
		ToastUtil.createFromText(toastInfo,
				0).show();
	}
}
