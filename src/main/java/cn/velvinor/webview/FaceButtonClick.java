package cn.velvinor.webview;

import android.view.View;

/** The face button opens or closes the face panel; opening it hides the keyboard. */
class FaceButtonClick implements View.OnClickListener {
	final CustomClientToWeb owner;

	FaceButtonClick(CustomClientToWeb owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.panelShown = !owner.panelShown;
		owner.panelLayout.setVisibility(owner.panelShown ? View.VISIBLE : View.GONE);
		if (owner.panelShown && owner.msgInput != null)
			owner.inputMethodManager.hideSoftInputFromWindow(owner.msgInput.getWindowToken(), 0);
	}
}
