/*
 * Builds the upload help page. It inflates the layout, fills the help text with the current user
 * value from UserManager, and attaches listeners. The close button gets a ClickDelegate and the
 * root view gets a NoTouchListener, both given this fragment. handleClick closes the page.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserManager;

public class UploadHelpFragment extends BaseFragment {
	
	/** Close button: closes the help overlay. */
	void handleClick() {
		closePage();
	}

	private void bindListeners(View uploadHelpClose, View rootView) {
        uploadHelpClose.setOnClickListener(new ClickDelegate(this));
        rootView.setOnTouchListener(new NoTouchListener(this));
    }
	
	private void showUserHint(TextView uploadHelpText) {
        // The resource string is a format pattern, and String.format puts the user value into its
        // placeholder.
        uploadHelpText.setText(String.format(getHostActivity().getResources().getString(R.string.str_shelf_help01), UserManager.getUSER()));
    }
	
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = mInflater.inflate(R.layout.book_upload_help, viewGroup, false);
        TextView uploadHelpText = (TextView) rootView.findViewById(R.id.book_upload_help_text);
        View uploadHelpClose = rootView.findViewById(R.id.book_upload_help_close);
        showUserHint(uploadHelpText);
        bindListeners(uploadHelpClose, rootView);
        return rootView;
    }
}
