package cn.velvinor.ui.member.note;

import android.annotation.SuppressLint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.file.FileUtils;
import cn.velvinor.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import cz.msebera.android.httpclient.Header;

class ImageSaveHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	
	final NoteDetailFragment fragment;

	ImageSaveHandler(NoteDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		// The date runs to the millisecond, so two saves of one book within the same
		// minute give different file names.
		SimpleDateFormat sf = new SimpleDateFormat("MMddHHmmssSSS");
		String date = sf.format(new Date(System.currentTimeMillis()));
	
		// No separator follows the folder name. With bookName "A" the file is
		// /Picture/墨林笔记A0315143005123.jpg.
		String path = Environment.getExternalStorageDirectory().getPath() + "/Picture/墨林笔记"
				+ fragment.bookName + date + ".jpg";
		// 将图片保存至文件系统中
		if(FileUtils.writeBytes(bytes, path, false)){
			//通知系统更新相册数据
			scanImageFile(path);
			//显示操作情况
			ToastUtil.createFromText("图片已保存至相册", Toast.LENGTH_SHORT).show();
		}else{
			ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
		}
		// The flag is cleared on both outcomes, so it never stays set after a response.
		fragment.picGenerating = false;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
		fragment.picGenerating = false;
		ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
	}
	
	public void scanImageFile(String path){
    	MediaScannerConnection.scanFile(ReadingJoyApp.appInstance, 
    			new String[]{path},
    			null, null);
    }
}
