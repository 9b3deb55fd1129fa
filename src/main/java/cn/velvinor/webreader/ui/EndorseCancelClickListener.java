package cn.velvinor.webreader.ui;

import android.app.Dialog;

/** Closes the annotation dialog without saving. */
class EndorseCancelClickListener extends PromptOkClickListener {
	EndorseCancelClickListener(WebReaderActivity activity, Dialog dialog) {
		super(activity, dialog);
	}
}
