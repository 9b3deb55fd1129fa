/*
 * Returns the reader to the default layout. It sets the shared BookView.formatMode to 0, resets
 * the view's format, recomputes layout metrics, redraws and then shows a toast.
 */
package cn.velvinor.iyd;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

class ResetFormatClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	ResetFormatClickListener(ReaderActivity act){activity=act;}
	
	@Override
	public void onClick(View v) {		
		// formatMode is static, so it changes even when bookView is null, though no toast is shown
		// in that case.
		BookView.formatMode = 0;
		if(activity.bookView != null ){
			activity.bookView.resetFormat();
			activity.updateLayoutMetrics();
			activity.bookView.setNeedsRefresh(true);
			activity.bookView.invalidate();
			ToastUtil.createFromResource(R.string.str_reader_readformat,Toast.LENGTH_SHORT).show();
		}
	}

}
