/*
 * Listens to NoteDetailFragment's note web view: it hides the loading layout on errors, shows the
 * page once loading reaches 100, and handles messages from page scripts. onJsCall reads apiName,
 * params and handlerId from each JSON message, runs the note-specific actions, then gives the
 * whole message to JsApiHandler. Saving marked-up HTML writes a file and records it in the
 * edit-note database. Short taps while editing schedule a scroll through the fragment's handler.
 */
package cn.velvinor.ui.member.note;

import android.content.ContentValues;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.EditNoteDbHelper;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.NoteSyncManager;

import org.json.JSONObject;

class WebViewCallback implements IWebViewListener {
    final NoteDetailFragment presenter;

    WebViewCallback(NoteDetailFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        presenter.loadingLayout.setVisibility(View.GONE);
    }

    //js回调
    @Override
    public void onJsCall(WebView view, String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            // getString throws when apiName or handlerId is missing; the catch below then swallows
            // it, and nothing handles the message, not even JsApiHandler.
            String apiName = jsonObject.getString("apiName");
            JSONObject params = jsonObject.optJSONObject("params");
            String handlerId = jsonObject.getString("handlerId");

            if (apiName.equals("view_to") && params != null) {
                // view_to 不需要额外处理
            } else if (apiName.equals("native_call") && params != null) {
                String appFunc = params.optString("appFunc");
                if ("get_detailed_notes".equals(appFunc)) {

                    // Only a new note asks for detailed notes; an existing note being edited does
                    // not.
                    if (!presenter.isEditNote) {
                        presenter.getDetailedNotes(handlerId);
                    }
                } else if ("js_load_finish".equals(appFunc)) {
                    presenter.restoreChapterVisibility();

                }
            } else if ("huaxian".equals(apiName) && params != null) {
                String appFunc = params.optString("appFunc");
                if ("save_html_file".equals(appFunc)) {
                    // save_html_file runs on the calling thread, while save_body_file is handed to
                    // a new thread through SaveBodyTask.
                    saveHtmlFile(params);
                } else if ("save_body_file".equals(appFunc)) {
                    Runnable runnable = new SaveBodyTask(this, params);
                    new Thread(runnable).start();
                }
            }

            // Every message that parsed also goes to JsApiHandler, whatever its apiName.
            new JsApiHandler(view).handle(json);
        } catch (Exception e) {

        }
    }

    /**
     * Decodes the data field and writes it either over the edited note's file or to a new file.
     * Success needs both the write and the database update or insert to succeed, and a toast
     * reports the outcome either way.
     */
    private void saveHtmlFile(JSONObject params) {
        String data = params.optString("data");
        if (data != null) {
            data = cn.velvinor.service.util.FileUtils.decode(data);
            long time = System.currentTimeMillis();
            boolean writeFlag = false;

            if (presenter.isEditNote) {
                writeFlag = FileUtils.writeFile(data, presenter.editHtmlPath, false);
                if (writeFlag) {
                    // updateEditDate returning -1 counts as failure even though the file is
                    // already written.
                    if (presenter.updateEditDate(String.valueOf(presenter.editId), time) != -1) {
                        ToastUtil.createFromText("保存成功", Toast.LENGTH_SHORT).show();
                        new NoteSyncManager(ReadingJoyApp.appInstance).reportStatistics(presenter.bookId, presenter.bookName, "false");
                    } else {
                        ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                String notePath = "";
                if (presenter.isFromBookCity) {
                    // The name joins bookId and time directly: bookId 42 at time 5000 gives
                    // htmlDir + "425000.html", and without isFromBookCity it is htmlDir +
                    // "5000.html".
                    notePath = AppConfig.htmlDir + presenter.bookId + time + ".html";
                } else {
                    notePath = AppConfig.htmlDir + time + ".html";
                }
                writeFlag = FileUtils.writeFile(data, notePath, false);
                if (writeFlag) {
                    ContentValues values = new ContentValues();
                    values.put("bookId", presenter.bookId);
                    values.put("bookname", presenter.bookName);
                    values.put("htmlPath", notePath);
                    values.put("eidtDate", time);
                    long result = EditNoteDbHelper.getInstance().insert(values);
                    if (result != -1) {
                        ToastUtil.createFromText("保存成功", Toast.LENGTH_SHORT).show();
                        new NoteSyncManager(ReadingJoyApp.appInstance).reportStatistics(presenter.bookId, presenter.bookName, "false");
                    } else {
                        ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                }
            }
            // When busy is set, saving ends by closing the page, whether the save succeeded or
            // not.
            if (presenter.busy) {
                presenter.busy = false;
                presenter.closePage();
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        //加载中
        if (progress < 100) {
            // Below 100 the web view stays hidden. At 100 it gets a transparent background and is
            // shown, and an edited note restores chapter visibility, as js_load_finish also does.
            presenter.hideWebView();
        } else {
            presenter.noteWebView.setBackgroundColor(0x00000000);
            presenter.showWebView();

            if (presenter.isEditNote) {//恢复编辑
                presenter.restoreChapterVisibility();
            }
        }

    }

    @Override
    public boolean onTouchListener(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the press only in the lower two fifths of the view height, e.g. height 1000
            // gives a threshold of 600; a press higher up leaves downY from the previous press.
            if (event.getY() > presenter.height * 3 / 5) {//第一次按下的位置
                presenter.downY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            //如果不处于编辑状态就不滚动
            if (presenter.editing && (Math.abs((presenter.downY - event.getY())) < 20)) {
                //延迟通知handler滚动网页
                Message m = Message.obtain();
                m.what = 3;
                // A tap while editing, with under 20 px between press and release, scrolls the
                // page 500 ms later by the distance from the press to the bottom plus 20. For
                // example, height 1000 and downY 800 give 220, which PresenterHandler applies with
                // scrollBy.
                m.arg1 = (int) (presenter.height - presenter.downY) + 20;
                presenter.handler.sendMessageDelayed(m, 500);
            }
        }
        return false;
    }
}
