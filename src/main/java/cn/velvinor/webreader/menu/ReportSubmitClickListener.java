/*
 * Handles the popup's OK button in two modes. In font mode it closes the popup, records per book
 * that the tip was answered when the box is ticked, and queues a download into
 * AppConfig.downloadDir for each font URL. Each download gets its own FontDownloadCallback.
 * Otherwise it sends the typed text as a report labelled with entry 3 of the error list, refusing
 * empty input with a toast.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.ui.WebReaderActivity;

class ReportSubmitClickListener implements View.OnClickListener {
    final ErrorReportFragment fragment;
	private final String[] errorStrings;

	ReportSubmitClickListener(ErrorReportFragment fragment, String[] errorStrings) {
		this.fragment = fragment;
		this.errorStrings = errorStrings;
	}

	@Override
	public void onClick(View v) {
        int i;
		if ("webreader_FontTips".equals(fragment.style)) {
			fragment.closePage();
			if (fragment.fontCheckBox.isChecked()) {
				if (((WebReaderActivity)fragment.getHostActivity()).currentPosition != null) {
					String bookId = ((WebReaderActivity)fragment.getHostActivity()).currentPosition.getBookId();
					if (bookId != null && !bookId.equals("")) {
						// Example: bookId "123" stores true under "webreader_FontTips123". A null
						// or empty id stores nothing.
						ReadingJoyApp.sysService.putBoolean("webreader_FontTips" + bookId, true);
					}
				}
			}

			// With a null or empty list the popup is already closed and nothing downloads.
			if (fragment.fontList == null || fragment.fontList.size() == 0) {
				return;
			}
			for (i = 0; i < fragment.fontList.size(); i++) {
				DulTaskManager.getInstance(fragment.getHostActivity()).addUrlTaskLegacy(fragment.fontList.get(i),
						AppConfig.downloadDir, new FontDownloadCallback(this));
			}
		} else {
			String content = fragment.editText.getEditableText().toString();
			if (content == null || content.equals("")) {
				ToastUtil.createFromText("内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				fragment.sendReport(errorStrings[3], content);
			}
		}
	}
}
