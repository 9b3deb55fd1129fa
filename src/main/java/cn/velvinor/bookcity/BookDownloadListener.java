/*
 * Reacts to download status intents for one chapter and drives the host activity through the
 * controller's fields mContext, bookId, bookInfo, chapterAdapter and bookView. Status 2 shows
 * progress and 1 shows the failure screen. Status 11 only dismisses loading. Status 0 refreshes
 * the chapter list and book view, then opens the reader at this chapter. Status 13 restarts
 * CMBookDownloadService for this chapter alone. mContext must be an IydBaseActivity, or the casts
 * throw ClassCastException.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.DownloadCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.ui.shelf.ShelfUtil;

class BookDownloadListener implements DownloadCallback {

	final ChapterListController adapter;
	private final ChapterRowInfo chapter;

	BookDownloadListener(ChapterListController aController, ChapterRowInfo chapter) {
		this.adapter = aController;
		this.chapter = chapter;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		ChapterListController.logDebug("CmChpaterListAdapter BookDownLoad: doAction");
		// A missing status reads as -1 and falls to the default branch, so nothing happens.
		int status = intent.getIntExtra("status", -1);
		switch (status) {
		case 2:
			// 下载进度
			int progress = intent.getIntExtra("progress", 0);
			// Integer division by 1024 drops the remainder; for example, bitPerSec 3000 shows
			// "2KB/S".
			String speed = (intent.getLongExtra("bitPerSec", 0L) / 1024) + "KB/S";
			String text = intent.getStringExtra("msg");
			// Example: complete 5120 and totalSize 10240 give "5/10KB".
			String size = (intent.getLongExtra("complete", 0L) / 1024) + "/" + (intent.getLongExtra("totalSize", 0L) / 1024) + "KB";
			((IydBaseActivity) adapter.mContext).showDownloadLoading(text, progress, speed, size, adapter.bookId);
			break;
		case 1:
			// 下载失败
			((IydBaseActivity) adapter.mContext).dismissLoading();
			((IydBaseActivity) adapter.mContext).showDownloadFailFragment(adapter.bookId);
			break;
		case 11:
			((IydBaseActivity) adapter.mContext).dismissLoading();
			break;
		case 0:
			// 下载完成
			if (adapter.chapterAdapter != null) {
				adapter.chapterAdapter.refreshData();
			}
			if (adapter.bookView != null) {
				adapter.bookView.resetContent();
				adapter.bookView.setPending(false);
				adapter.bookView.invalidate();
			}
			if (adapter.bookInfo != null) {
				// The steps run in order: dismiss loading, broadcast, open the reader, pop
				// "fragment_toc", drop the book from mDownloadHashMap, notify the shelf; any
				// exception skips the rest and is only logged.
				try {
					ChapterListController.logDebug("CmChpaterListAdapter BookDownLoad: mBookid = " + adapter.bookId + "cmChpterId" + chapter.cmChapterId);
					((IydBaseActivity) adapter.mContext).dismissLoading();
					adapter.sendSubscribeBroadcast(adapter.mContext);
					adapter.openReader(adapter.getBookDir(chapter.bookId), adapter.bookInfo, chapter.cmChapterId);
					((IydBaseActivity) adapter.mContext).popFg("fragment_toc");
					((IydBaseActivity) adapter.mContext).mDownloadHashMap.remove(adapter.bookId);
					ShelfUtil.notifyShelfChanged(adapter.mContext, true);
				} catch (Exception e) {
					ChapterListController.logDebug("CmChpaterListAdapter BookDownLoad: e = " + e);
					e.printStackTrace();
				}
			}
			break;
		case 13:
			// 重新启动章节下载服务
			Bundle mbundle = new Bundle();
			mbundle.putString("bookId", chapter.bookId);
			mbundle.putString("chapterId", chapter.chapterId);
			mbundle.putString("cmBookId", chapter.cmBookId);
			mbundle.putString("cmChapterId", chapter.cmChapterId);
			// False asks the service for this one chapter only; work_dir carries the controller's
			// position.
			mbundle.putBoolean("isDownloadAllChapter", false);
			mbundle.putInt("work_dir", adapter.position);
			Intent serviceIntent = new Intent();
			serviceIntent.putExtras(mbundle);
			serviceIntent.setClass(adapter.mContext, CMBookDownloadService.class);
			adapter.mContext.startService(serviceIntent);
			((IydBaseActivity) adapter.mContext).showGetNetDataDialog(adapter.bookId);
			break;
		default:
			break;
		}
	}

}
