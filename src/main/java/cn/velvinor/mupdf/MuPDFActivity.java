package cn.velvinor.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

/** The PDF viewer: opens the file of the intent's data with the MuPDF core. */
public class MuPDFActivity extends Activity {
	public static MuPDFActivity instance;
	public static MuPDFCore core;
	public static DocView mDocView;
	public static String pdfPath;
	public static String mFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		pdfPath = uri != null ? uri.getPath() : null;
		mFileName = pdfPath != null ? new File(pdfPath).getName() : null;
		try {
			core = new MuPDFCore(pdfPath);
		} catch (Exception e) {
			core = null;
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		instance = this;
		OutlineActivityData.get().items = core.getOutline();
		mDocView = new DocView(this);
		mDocView.setDisplayedViewIndex(0);
		setContentView(mDocView);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
			core = null;
			mDocView = null;
		}
		super.onDestroy();
	}
}
