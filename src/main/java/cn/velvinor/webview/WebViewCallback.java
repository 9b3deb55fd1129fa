/*
 * Receives the JavaScript calls, load progress and errors of a page's web view. onJsCall first
 * offers the JSON to the page's handleJsCall; if that declines, it reads apiName and params and
 * handles viewTo, view_to and native_call cases itself, returning after each case it serves.
 * Anything left, including a known apiName with an unmatched screen or appFunc, goes to
 * JsApiHandler. onProgressChanged, onReceivedError and the retry listener share the page's
 * isLoadFailed, isFirstLoad and webMode flags to choose between the progress, failure and content
 * views.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.RecommendFriendsFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewCallback implements IWebViewListener {
	final BaseClientWebViewPage page;

	WebViewCallback(BaseClientWebViewPage page) {
		this.page = page;
	}

	@Override
	public void onJsCall(WebView webView, String json) {
		try {
			// Any exception, such as a missing apiName or a missing required field, is printed and
			// the call is dropped.
			boolean isHandle = this.page.handleJsCall(webView, json);
			if (!isHandle) {
				JSONObject jsonFile = new JSONObject(json);
				String apiName = jsonFile.getString("apiName");
				JSONObject params = jsonFile.optJSONObject("params");
				if ((apiName.equals("viewTo")) && (params != null)) {
					if (params.getString("screenId").equals("normal")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("jsonInfo", params.toString());
						intent.putExtras(bundle);
						intent.setClass(this.page.context, CustomClientToWeb.class);
						this.page.context.startActivity(intent);
						// screenDel is read only after the activity has started; if it is absent,
						// the outer catch swallows the exception.
						if (params.getString("screenDel").equals("father")) {
							this.page.onReady();
						}
						return;
					}
				} else if ((apiName.equals("view_to")) && (params != null)) {
					String screen = params.getString("screen");
					String url = null;
					if (screen.equals("popup_window_webview")) {
						url = params.getString("url");
						String postData = null;
						try {
							postData = params.getString("postData");
						} catch (JSONException e) {
							// postData is optional
						}
						
						PopupWebViewPage popupWebViewPage = new PopupWebViewPage(this,
								this.page.mActivity, url, postData);
						popupWebViewPage.init();
						popupWebViewPage.showAtBottom(this.page.getView(), 0);
						// Registering the page as an observer lets the popup's notifications reach
						// the page as Observer updates.
						popupWebViewPage.addObserver(this.page);
						return;
					}  else if (screen.equals("invite_friends")) {
						// Outside an IydBaseActivity the call is consumed with no effect.
						if (this.page.context instanceof IydBaseActivity) {
							((IydBaseActivity) this.page.context)
									.showIydFragment(
											RecommendFriendsFragment.class,
											"fragment_recommend_friends", true,
											null);
						}
						return;
					}
				} else if ((apiName.equals("native_call")) && (params != null)) {
					String appFunc = params.getString("appFunc");
					JSONObject data = params.optJSONObject("data");
					if (appFunc.equals("close_screen")) {
						this.page.onReady();
						return;
					} else if (appFunc.equals("download_group_book")) {
						try {
							Message msg;
							// data must carry url, group_id, topic_id, name and type. Group and
							// topic are joined with no separator, e.g. downloadDir d/, group g1,
							// topic t2, name b and type epub give d/g1t2/b.epub.
							String urlValue = data.getString("url");
							String group_id = data.getString("group_id");
							String topic_id = data.getString("topic_id");
							String name = data.getString("name");
							String type = data.getString("type");
							String path = AppConfig.downloadDir + group_id
									+ topic_id + "/" + name + "." + type;
							// Drops the call with no message when the built path resolves outside
							// downloadDir, e.g. through a name containing "..".
							if (!isInsideDir(AppConfig.downloadDir, path)) {
								return;
							}
							// For a book the library already holds, the file named after the URL's
							// last segment is renamed to the target path; url x/f/abc.epub gives
							// d/g1t2/abc.epub.
							if (this.page.isBookInLibrary(path)) {
								String tmpName = AppConfig.downloadDir
										+ group_id + topic_id + "/"
										+ urlValue.substring(urlValue.lastIndexOf("/")+1);
								if (!isInsideDir(AppConfig.downloadDir, tmpName)) {
									return;
								}
								File tmpFile = new File(tmpName);
								File file = new File(path);
								tmpFile.renameTo(file);
								msg = new Message();
								msg.what = 0;
								msg.obj = name + "." + type + "已经下载，请到书架查看";
								this.page.messageHandler.sendMessage(msg);
							} else {
								// When the helper or manager is missing, the page's startDownload
								// runs first; the DownloadThread is started in either case.
								if (this.page.downloadUtil == null
										|| this.page.mDownloadManager == null) {
									this.page.startDownload(group_id, topic_id,
											name, type);
								}
								new DownloadThread(this, urlValue,
										group_id, topic_id, name, type).start();
								msg = new Message();
								msg.what = 0;
								msg.obj = name + "." + type + "已经开始下载";
								this.page.messageHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message errMsg = new Message();
							errMsg.what = 0;
							errMsg.obj = "下载失败";
							this.page.messageHandler.sendMessage(errMsg);
						}
						return;
					} else if (appFunc.equals("load_head_webview")) {
						String htmlUrl = data.getString("url");
						// The head address is loaded only when webMode is 1 and pullDisplayWebView
						// exists; otherwise the call is consumed with no effect.
						if (this.page.webMode == 1 && this.page.pullDisplayWebView != null) {
							this.page.pullDisplayWebView.loadHeadUrl(htmlUrl);
						}
						return;
					} else if (appFunc.equals("forbid_pull_to_refresh")) {
						this.page.pullRefreshWebView.setPullEnabled(false);
						return;
					} else if (appFunc.equals("commit_knowledge_content")) {
						String commit_url = data.getString("commit_url");
						String tag = data.getString("tag");
						int competence = data.getInt("competence");
						this.page.shareToServer(commit_url,
								tag, competence);
						return;
					} else if (appFunc.equals("show_waitting_dialog")) {
						String msg = data.getString("msg");
						// A dialog that is already showing is dismissed first, so the page keeps a
						// single waiting dialog.
						if (this.page.progressDialog != null
								&& this.page.progressDialog.isShowing()) {
							this.page.progressDialog.dismiss();
							this.page.progressDialog = null;
						}

						this.page.progressDialog = WaitingDialog
								.createSimple(this.page.context, msg);
						this.page.progressDialog.show();
						return;
					} else if (appFunc.equals("dismiss_waitting_dialog")) {
						if (this.page.progressDialog != null) {
							this.page.progressDialog.dismiss();
							this.page.progressDialog = null;
						}
						return;
					} else if ("get_image".equals(appFunc)) {
					}
				}
				// 常用API方法的兼容
				JsApiHandler jsApiHandler = new JsApiHandler(webView);
				jsApiHandler.handle(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, and adds a trailing separator
	 * to the base so a sibling such as d/books2 does not count as inside d/books.
	 */
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Below 100 the progress views are shown. At 100, a set isFirstLoad means onReceivedError ran,
	 * so the failure layout stays visible except in webMode 2 and the flag is cleared; otherwise
	 * one pull view is hidden, chosen by webMode. Both paths leave isFirstLoad false, so
	 * setLoadingState always gets false, and then the page's scroll function is called.
	 */
	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (!this.page.isLoadFailed) {
			if (progress < 100) {
				this.page.progressLayout.setVisibility(View.VISIBLE);
				this.page.softwareBgLayout.setVisibility(View.VISIBLE);
			} else {
				if (this.page.isFirstLoad) {
					if(this.page.webMode!=2){
						this.page.failedLayout.setVisibility(View.VISIBLE);
						this.page.progressLayout.setVisibility(View.GONE);
						this.page.softwareBgLayout.setVisibility(View.GONE);
					}
					this.page.isFirstLoad = false;
				} else {
					if (this.page.webMode == 1){
						this.page.pullRefreshWebView.setVisibility(View.GONE);
					}else{
						this.page.pullDisplayWebView.setVisibility(View.GONE);
					}
					if(this.page.webMode!=2){
						this.page.failedLayout.setVisibility(View.GONE);
						this.page.softwareBgLayout.setVisibility(View.GONE);
					}
				}
				this.page.progressLayout.setVisibility(View.GONE);
				this.page.softwareBgLayout.setVisibility(View.GONE);
				this.page.setLoadingState(this.page.isFirstLoad);
				view.loadUrl("javascript:" + "scroll()");
				return;
			}
		} else {
			this.page.progressLayout.setVisibility(View.GONE);
			this.page.softwareBgLayout.setVisibility(View.GONE);
			if (this.page.webMode == 1) {
				this.page.pullRefreshWebView.setVisibility(View.GONE);
			} else {
				this.page.pullDisplayWebView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides progress and sets the reload text; unless isLoadFailed is set, it shows the failure
	 * layout (not in webMode 2) and sets isFirstLoad so that the final progress callback keeps
	 * that layout.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		this.page.progressLayout.setVisibility(View.GONE);
		this.page.softwareBgLayout.setVisibility(View.GONE);
		this.page.retryTextView.setText(R.string.str_neterror_webviewreload);
		if (!this.page.isLoadFailed) {
			if(this.page.webMode!=2){
				this.page.failedLayout.setVisibility(View.VISIBLE);
				this.page.progressLayout.setVisibility(View.GONE);
			}
			this.page.isFirstLoad = true;
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) {
		return false;
	}
}
