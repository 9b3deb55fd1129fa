package cn.velvinor.webview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** The send button works only while the chat input holds text, at most maxLength characters. */
class MsgTextWatcher implements TextWatcher {
	final CustomClientToWeb owner;
	private final Button sendBtn;

	MsgTextWatcher(CustomClientToWeb owner, Button sendBtn) {
		this.owner = owner;
		this.sendBtn = sendBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > owner.maxLength)
			s.delete(owner.maxLength, s.length());
		sendBtn.setEnabled(s.toString().trim().length() > 0);
	}
}
