/*
 * Starts a keyword file search when the search button is tapped. The keyword is first offered to
 * SearchDebugHelper; if it is not empty, the keyboard is hidden, a waiting dialog is shown and the
 * scan runs off the UI thread. Newer platforms get a new non-cancellable WaitingDialog handed
 * through ScanFilesRunnable, while older ones show the host MainTab's shared dialog and use
 * ScanStorageThread, whose result runnables close it.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velvinor.iyd.SearchAutoComplete.SearchDebugHelper;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SearchClickListener implements View.OnClickListener {
	final FileImportFragment panel;

	SearchClickListener(FileImportFragment panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		String keyword = panel.searchEdit.getText().toString().trim();
		// If handleSecretCode consumes the keyword, no search is started.
		if (SearchDebugHelper.handleSecretCode(panel.getHostActivity(), keyword))
			return;

		// Reset before every attempt, so a cancel flag set by an earlier scan's result runnables
		// does not carry over.
		panel.scanCancelled = false;
		// 显示扫描对话框
		if (keyword != null && !keyword.equals("")) {
			InputMethodManager imm = (InputMethodManager) panel.getHostActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(panel.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Above HONEYCOMB this search owns its dialog; otherwise the host's shared
			// waitingDialog is reused.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				WaitingDialog pd = WaitingDialog.createWithFlag(panel.getHostActivity(),
						panel.getHostActivity().getString(R.string.str_importbooks_scanning_file),
						null, DialogFlag.FORBID_CANCEL_FLAG);
				pd.show();
				new Thread(new ScanFilesRunnable(this, keyword, pd)).start();
			} else {
				((MainTab) panel.getHostActivity()).waitingDialog.setMessage(((MainTab) panel.getHostActivity()).waitingDialog,
						R.string.str_importbooks_searching);
				((MainTab) panel.getHostActivity()).waitingDialog.startLoadingAnimation(((MainTab) panel.getHostActivity()).waitingDialog);
				((MainTab) panel.getHostActivity()).waitingDialog.show();
				new ScanStorageThread(this, keyword).start();
			}
		} else {
			// An empty keyword after trimming only shows a prompt toast.
			ToastUtil.createFromResource(R.string.str_importbooks_search_keywords, Toast.LENGTH_SHORT).show();
		}
	}

}
