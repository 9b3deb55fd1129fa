/*
 * Response handler for an image download: on success it writes the bytes to a file, registers that
 * file with the media scanner and shows a toast. Success, write failure and HTTP failure each show
 * a toast and each clear the host's generatingPic flag.
 */
package cn.velvinor.webreader.ui;

import android.widget.Toast;
import android.media.MediaScannerConnection;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import cz.msebera.android.httpclient.Header;

/**
 * Handles the downloaded image bytes, saving them under the Picture folder on external storage.
 * The name includes the book name and a millisecond-resolution timestamp, so two saves within the
 * same minute get different names.
 */
class SaveImageHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final NoteDetailFragment host;

    SaveImageHandler(NoteDetailFragment noteDetailFragment) {
        this.host = noteDetailFragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The pattern MMddHHmmssSSS turns 15 March 14:25:30.123 into 0315142530123; it holds no
        // year.
        String timeStamp = new SimpleDateFormat("MMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        String imgfilepath = Environment.getExternalStorageDirectory().getPath() + "/Picture/示例阅读笔记" + this.host.bookName + timeStamp + ".jpg";
        // The file is scanned and the success toast shown only when writeBytes returns true.
        if (FileUtils.writeBytes(responseBody, imgfilepath, false)) {
            addToGallery(imgfilepath);
            ToastUtil.createFromText("图片已保存至相册", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
        }
        // Reached on both the saved and the write-failed paths.
        this.host.generatingPic = false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // An HTTP failure clears the flag as well, so no outcome leaves it set.
        this.host.generatingPic = false;
        ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the media scanner to index this single file so gallery apps can list it; no MIME type
     * and no completion callback are passed.
     */
    public void addToGallery(String path) {
        MediaScannerConnection.scanFile(ReadingJoyApp.appInstance, new String[]{path}, null, null);
    }
}
