/*
 * Opens the PDF at the intent's path with MuPDFCore and publishes the activity, core, page view
 * and file names in static fields for other classes. It also fills the shared outline. Tapping the
 * page starts ReaderActivity for a result, whose result code is taken as the page index to show.
 */
package cn.velvinor.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.iyd.ReaderActivity;

import java.io.File;

/** The PDF viewer: opens the file of the intent's data with the MuPDF core. */
public class MuPDFActivity extends Activity {
	public static MuPDFActivity instance;
	/**
	 * Null when opening failed or after the viewer is destroyed; DocView then counts zero pages.
	 */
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
			// A missing data URI hands the core a null path. An exception shows its message and
			// closes the viewer before instance or the page view are set.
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
		mDocView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});
		setContentView(mDocView);
	}

	/** The reader's menu over the page: its outline and bookmarks hand back the page to show. */
	public void openMenu() {
		startActivityForResult(new Intent(this, ReaderActivity.class).setData(getIntent().getData()), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes from zero up are page indices, which DocView clamps into range; negative
		// codes leave the page as it is.
		if (resultCode >= 0 && mDocView != null) {
			mDocView.setDisplayedViewIndex(resultCode);
		}
	}

	@Override
	protected void onDestroy() {
		// Keeps an older instance destroyed late from clearing the statics of a newer viewer.
		if (instance == this) {
			instance = null;
			core = null;
			mDocView = null;
		}
		super.onDestroy();
	}
}
