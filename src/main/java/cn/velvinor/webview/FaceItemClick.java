package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

/** A face picked in the panel is inserted into the chat input at the cursor. */
class FaceItemClick implements AdapterView.OnItemClickListener {
	final CustomClientToWeb owner;

	FaceItemClick(CustomClientToWeb owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object face = parent.getItemAtPosition(position);
		if (face != null && owner.msgInput != null)
			owner.msgInput.getText().insert(Math.max(owner.msgInput.getSelectionStart(), 0), face.toString());
	}
}
