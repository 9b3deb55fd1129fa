/*
 * Bridges the note page's JavaScript and WebView events to the host fragment. onJsCall parses a
 * JSON string holding apiName, params and handlerId. For huaxian calls, save_html_file is saved on
 * the calling thread and save_body_file runs on a new thread. For native_call, get_detailed_notes
 * and js_load_finish are forwarded, and each parsed call then goes to JsApiHandler. Progress
 * events show or hide the WebView, and touch events post message 3 for taps while editing.
 */
package cn.velvinor.webreader.ui;

import android.widget.Toast;
import android.content.ContentValues;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppConfig;
import cn.velvinor.provider.book.NoteDatabase;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONObject;

class WebViewJsListener implements IWebViewListener {
    final NoteDetailFragment host;

    WebViewJsListener(NoteDetailFragment noteDetailFragment) {
        this.host = noteDetailFragment;
    }

    /**
     * Writes the HTML in the data field to a file, updates or adds its note record, and reports
     * the outcome with a toast.
     */
    private void saveHtmlPage(JSONObject jsonObj) {
        String saveResult = jsonObj.optString("data");
        if (saveResult != null) {
            String saveResultPath;
            // One timestamp is used both in the new file name and as the edit time.
            long currentTime = System.currentTimeMillis();
            if (this.host.isEditNote) {
                // An existing note is overwritten in place
                saveResultPath = this.host.editHtmlPath;
                byte[] content = FileUtils.toBytes(saveResult);
                boolean saved = FileUtils.writeBytes(content, saveResultPath, false);
                int updatedRows;
                if (saved) {
                    // A result of -1 from markNoteUpdated counts as failure.
                    updatedRows = this.host.markNoteUpdated(String.valueOf(this.host.editNoteId), currentTime);
                    if (updatedRows != -1) {
                        ToastUtil.createFromText("保存成功", Toast.LENGTH_SHORT).show();
                        NoteSyncManager noteSyncManager = new NoteSyncManager(ReadingJoyApp.appInstance);
                        // The third argument is "true" when the note did not come from the book
                        // city.
                        noteSyncManager.reportStatistics(this.host.bookId, this.host.bookName, String.valueOf(!this.host.fromBookCity));
                    } else {
                        ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (this.host.fromBookCity) {
                    // With bookId 123 and time 5000 the path is htmlDir followed by 1235000.html;
                    // without the book city the bookId is left out.
                    saveResultPath = AppConfig.htmlDir + this.host.bookId + currentTime + ".html";
                } else {
                    saveResultPath = AppConfig.htmlDir + currentTime + ".html";
                }
                if (FileUtils.writeBytes(FileUtils.toBytes(saveResult), saveResultPath, false)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("bookId", this.host.bookId);
                    contentValues.put("bookname", this.host.bookName);
                    contentValues.put("htmlPath", saveResultPath);
                    contentValues.put("eidtDate", Long.valueOf(currentTime));
                    contentValues.put("clientId", NoteSyncDb.generateUuid());
                    // A row id of -1 means the insert failed.
                    long rowId = NoteDatabase.getInstance().insert(contentValues);
                    // The same values plus doAction "add" go to saveValues whatever insert
                    // returned.
                    contentValues.put("doAction", "add");
                    NoteDatabase.getInstance().saveValues(contentValues);
                    if (rowId != -1) {
                        ToastUtil.createFromText("保存成功", Toast.LENGTH_SHORT).show();
                        NoteSyncManager noteSyncManager = new NoteSyncManager(ReadingJoyApp.appInstance);
                        noteSyncManager.reportStatistics(this.host.bookId, this.host.bookName, String.valueOf(!this.host.fromBookCity));
                    } else {
                        ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.createFromText("保存失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Set by OkClickListener; the page closes after the save attempt whether it succeeded
            // or failed.
            if (this.host.pendingFlag) {
                this.host.pendingFlag = false;
                this.host.closePage();
            }
        }
    }

    @Override
    public void onJsCall(WebView webView, String url) {
        try {
            // The url argument carries JSON text, not an address.
            JSONObject param = new JSONObject(url);
            String apiName = param.getString("apiName");
            JSONObject params = param.optJSONObject("params");
            String handlerId = param.getString("handlerId");
            // A native_call with params goes to the else branches below; other calls are checked
            // for huaxian.
            if (!apiName.equals("native_call") || params == null) {
                if ("huaxian".equals(apiName) && params != null) {
                    apiName = params.optString("appFunc");
                    if ("save_html_file".equals(apiName)) {
                        saveHtmlPage(params);
                    } else if ("save_body_file".equals(apiName)) {
                        // save_body_file runs on its own thread; SaveBodyTask reports failure to
                        // the host handler.
                        new Thread(new SaveBodyTask(this, params)).start();
                    }
                }
            } else if ("get_detailed_notes".equals(params.optString("appFunc"))) {
                // Detailed notes are returned only for a new note, not when editing.
                if (!this.host.isEditNote) {
                    this.host.returnDetailedNotes(handlerId);
                }
            } else if ("js_load_finish".equals(params.optString("appFunc")) && !this.host.isEditNote) {
                this.host.restoreChapterState();
            }
            // Each call that parses is also passed, raw, to JsApiHandler. An exception anywhere
            // above, such as a missing apiName or handlerId, ends the call silently before this
            // line.
            new JsApiHandler(webView).handle(url);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.host.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The WebView stays hidden until progress reaches 100; this can run several times at 100.
        if (newProgress < 100) {
            this.host.hideWebView();
            return;
        }
        // A background colour of 0 is fully transparent.
        this.host.noteWebView.setBackgroundColor(0);
        this.host.showWebView();
        if (this.host.isEditNote) {
            this.host.restoreChapterState();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        Message msg;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches in the lower part of the view are remembered
            if (event.getY() > (this.host.height * 3) / 5) {
                this.host.lastTextSize = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.host.editing && Math.abs(this.host.lastTextSize - event.getY()) < 20.0f) {
            // A tap (little vertical movement) while editing posts the offset from the bottom
            msg = Message.obtain();
            msg.what = 3;
            // With height 1000 the lower-part threshold is 600; a down at y 800 and an up at y 810
            // differ by 10, below 20, so arg1 is 1000 - 800 + 20 = 220 and message 3 is sent 500
            // ms later.
            msg.arg1 = (int) (this.host.height - this.host.lastTextSize);
            msg.arg1 += 20;
            this.host.handler.sendMessageDelayed(msg, 500);
        }
        return false;
    }
}
