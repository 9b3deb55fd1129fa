/*
 * Handles download status intents for the book a catalogue started downloading. An error shows a
 * failure toast and closes the loading dialog. Status 4 removes the activity's map entry, adds the
 * book to the member or purchased shelf, stores the download id, refreshes the shelf and shows a
 * start toast. Status 11 only closes the dialog.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class DownloadResultListener implements DownloadCallback {
	final CatalogueFragment catalogue;

	DownloadResultListener(CatalogueFragment catalogue) {
        this.catalogue = catalogue;
    }

	@Override
	public void onDownloadStatus(Intent intent) {
		BookInfo nBookInfo;
		// 取得当前下载状态
		int status = -1;
		BookInfo nBookInfo2 = null;
		try {
			// A missing status, or an exception in this block, leaves -1, which falls to the
			// default branch and does nothing.
			status = intent.getIntExtra("status", -1);
			// Loaded only to name the book in the failure toast.
			nBookInfo2 = ((BookInfo) catalogue.loadBookInfo(catalogue.bookId));
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		switch (status) {
		// 当前下载状态为错误
		case 1:
			if (nBookInfo2 != null) {
				ToastUtil.createFromText(StringFormatter.stringSprintf(catalogue.getHostActivity().getString(R.string.str_download_fail),nBookInfo2.name), Toast.LENGTH_SHORT).show();;
			}
			((IydBaseActivity)catalogue.getHostActivity()).dismissLoading();
			break;
		// 加入书架并提示开始下载
		case 4:
			// This intent's book info is what gets shelved and named in the start toast; the toast
			// is skipped when it is null.
			nBookInfo = (BookInfo) intent.getSerializableExtra("bookInfo");
			((IydBaseActivity)catalogue.getHostActivity()).mDownloadHashMap.remove(catalogue.bookId);
			
			boolean monthlymember = SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember;
			if (monthlymember) {
				MemberShelfUtils.addToShelf(nBookInfo);
			} else {
				ShelfUtil.addPurchasedBook(nBookInfo);
			}
						if (ComBinedBookShelfView.instance != null)
					ComBinedBookShelfView.instance.refreshBook(catalogue.bookId);
				// -1 means the intent carried no download id, so nothing is saved.
				long downloadId = intent.getLongExtra("downloadId", -1);
				if (downloadId != -1) {
					ShelfUtil.saveDownloadId(catalogue.getHostActivity(), catalogue.bookId, downloadId);
				}
				ShelfUtil.notifyShelfChanged(catalogue.getHostActivity(), true);
				if (nBookInfo != null) {
					ToastUtil.createFromText(StringFormatter.stringSprintf(catalogue.getHostActivity().getString(R.string.str_download_start),nBookInfo.name), Toast.LENGTH_SHORT).show();
				}
			
			((IydBaseActivity)catalogue.getHostActivity()).dismissLoading();
			break;
		case 11:
			((IydBaseActivity)catalogue.getHostActivity()).dismissLoading();
			break;
		default:
			break;
		}
				
	}
}
