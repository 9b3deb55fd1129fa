package cn.velvinor.webview;

import android.view.View;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Send button of a group chat: posts the typed text to the group (reply to ModernShelfView). */
class ReaderMenu implements View.OnClickListener {
	final CustomClientToWeb owner;
	private final String groupId;

	ReaderMenu(CustomClientToWeb owner, String groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}

	@Override
	public void onClick(View v) {
		String text = owner.msgInput.getText().toString().trim();
		if (text.length() == 0)
			return;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", text));
		owner.sendDialog.show();
		owner.chatService.post("http://s.bookapp.example/mobile/reader/bs/group/publishChat?type=1&group_id="
				+ groupId + "&" + owner.commonParams, params, 12);
	}
}
