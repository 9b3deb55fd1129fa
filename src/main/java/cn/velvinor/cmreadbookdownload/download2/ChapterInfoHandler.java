/*
 * Handles the SDK reply to a getChapterInfo request for the downloader. On success it wraps the
 * page content in JSON and stores it with the chapter name and order on currentTask. It then calls
 * the listener's onSubscribeSuccess and reports a statistics hit. A pay-required code starts an
 * order check, token codes request a new token, and other failures mostly show a toast. After
 * every non-null message it sends the download broadcast when the app instance exists.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.presenter.model.ChapterInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterInfoHandler extends Handler {
	private final CMPackageDownloader downloader;

	ChapterInfoHandler(CMPackageDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message message) {
		CMPackageDownloader.log("getChapterInfoHandler start");
		if (null == message) {
			return;
		}
		super.handleMessage(message);
		// what identifies the reply kind and only 0 and 2 are handled, so other values just reach
		// the broadcast; arg1 carries the result code.
		int what = message.what;
		int result = message.arg1;
		CMPackageDownloader.log("getChapterInfoHandler what = " + what + "resultCode = " + result);
		switch (what) {
		case 0:
		case 2:
			switch (result) {
			case 0:// 章节获取成功
				// The bundle is kept on the downloader, so a later reply overwrites it.
				downloader.mBundle = message.getData();

				if (downloader.mBundle != null) {
					ChapterInfo chapterInfo = (ChapterInfo) downloader.mBundle.getSerializable("chapterInfo");
					if (chapterInfo != null) {
						StringBuilder chapterInfoStr = new StringBuilder();
						// The page content goes into the chapterInfo key, and the JSON string is
						// what currentTask.chapterJson receives.
						chapterInfoStr.append(chapterInfo.getPageContent());
                        JSONObject chapterJson = new JSONObject();
                        try {
                            chapterJson.put("chapterInfo", chapterInfoStr);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CMPackageDownloader.log("getChapterInfoHandler = " + (downloader.currentTask != null && downloader.currentTask.cmBookId != null
					            && downloader.currentTask.cmChapterId != null));
						// Success applies only while currentTask still has both CM ids; otherwise
						// a toast is shown unless the task came from a begin-page request.
						if (downloader.currentTask != null && downloader.currentTask.cmBookId != null
								&& downloader.currentTask.cmChapterId != null) {	


							downloader.currentTask.chapterJson = chapterJson.toString();
							downloader.currentTask.chapterName = chapterInfo.getChapterName();
							downloader.currentTask.order = chapterInfo.getOrderNum();
	                        CMPackageDownloader.log("getChapterInfoHandler chapterName = " + downloader.currentTask.chapterName + " order = " + downloader.currentTask.order + " jsonStr = " + downloader.currentTask.chapterJson);
							
							if(downloader.callback != null){
								downloader.callback.onSubscribeSuccess(downloader.currentTask);
							}
							CMPackageDownloader.log("downloadPackag: TAG_CM_NOTIFY_CONTENTID 通知追书");
							// Reports the chapter with price "0" and tag 5450 through the
							// downloader's mNet.
							downloader.reportStatistics(downloader.currentTask.bookId,
									downloader.currentTask.chapterId, "com.readingjoy.reader.book.download", "0", 5450);
						}else if (downloader.currentTask != null
								&& downloader.currentTask.isBeginPage == false){
							downloader.showToast(ReadingJoyApp.appInstance,"下载失败，请稍后重试！");
						}
					} else {
						
						if (downloader.currentTask != null
								&& downloader.currentTask.isBeginPage == false){						
								downloader.showToast(ReadingJoyApp.appInstance,"下载失败，请稍后重试！");
						}
					}
				} else {
					if (downloader.currentTask != null
							&& downloader.currentTask.isBeginPage == false){						
							downloader.showToast(ReadingJoyApp.appInstance,"下载失败，请稍后重试！");
					}
				}
				break;
			// Unlike most failure toasts, this one is shown for begin-page requests too.
			case -1:// 网络异常
				if(ReadingJoyApp.appInstance != null)
					downloader.showToast(ReadingJoyApp.appInstance,"您当前网络不稳定，请稍后重试！");
				break;
			// Marks the task as a chapter subscription with pay type "5" and hands the ids to
			// checkNextChapterOrder, whose result goes to the order handler.
			case 2016: // 章节需要付费，检查订购
				CMPackageDownloader.log("getChapterInfoHandler onPayNeed");
				CMPackageDownloader.log("getChapterInfoHandler onPayNeed result = " + downloader.currentTask + "result.cmBookId" + (downloader.currentTask != null ? downloader.currentTask.cmBookId : null) + "result.cmChapterId"
						+ (downloader.currentTask != null ? downloader.currentTask.cmChapterId : null));

				if (downloader.currentTask != null && downloader.currentTask.cmBookId != null
						&& downloader.currentTask.cmChapterId != null) {
					downloader.currentTask.subscribeAction = "subscribe_chapter";
					downloader.currentTask.payType = "5";
					downloader.checkNextChapterOrder(downloader.currentTask.cmBookId,
							downloader.currentTask.cmChapterId);
				}else if (downloader.currentTask != null
						&& downloader.currentTask.isBeginPage == false){
					downloader.showToast(ReadingJoyApp.appInstance,"下载失败，请稍后重试！");
				}
				break;
			// These codes request a fresh token; because subscribeAction is set to
			// subscribe_chapter here, TokenHandler then resends getChapterInfo for currentTask's
			// ids.
			case 9001: // 重新获取access_token
			case 9003:
			case 9008:
			case 9009:
				CMPackageDownloader.log("getChapterInfoHandler accessToken");
				if (downloader.currentTask != null){
					downloader.currentTask.subscribeAction = "subscribe_chapter";
					downloader.currentTask.payType = "5";
					downloader.requestAccessToken(downloader.tokenHandler);
				}
				break;
			// Re-runs SDK registration but does not retry the chapter request.
			case 90013:
				CMPackageDownloader.log("getChapterInfoHandler 9013");
				CMPackageDownloader.registerObleTec();
				if (ReadingJoyApp.appInstance != null && downloader.currentTask != null
						&& downloader.currentTask.isBeginPage == false){						
					downloader.showToast(ReadingJoyApp.appInstance,"下载失败，请稍后重试！");
				}
				break;
			default:
				//未知错误
				if (ReadingJoyApp.appInstance != null && downloader.currentTask != null
						&& downloader.currentTask.isBeginPage == false)
					downloader.showToast(ReadingJoyApp.appInstance, "下载失败,请稍后重试!");
				break;
			}
			break;
		default:
			break;
		}
		// Runs for every handled reply, success or failure.
		if(ReadingJoyApp.appInstance != null)
			downloader.sendDownloadBroadcast(ReadingJoyApp.appInstance);
		
        CMPackageDownloader.log("getChapterInfoHandler end");
	}
}
