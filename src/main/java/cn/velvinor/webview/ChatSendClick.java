package cn.velvinor.webview;

import android.view.View;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Send button of a private chat: posts the typed text to the chat (reply to ModernShelfView). */
class ChatSendClick implements View.OnClickListener {
	final CustomClientToWeb owner;
	private final String chatId;

	ChatSendClick(CustomClientToWeb owner, String chatId) {
		this.owner = owner;
		this.chatId = chatId;
	}

	@Override
	public void onClick(View v) {
		String text = owner.msgInput.getText().toString().trim();
		if (text.length() == 0)
			return;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", text));
		owner.sendDialog.show();
		owner.chatService.post("http://s.bookapp.example/mobile/reader/bs/group/publishChat?type=1&chat_id="
				+ chatId + "&" + owner.commonParams, params, 12);
	}
}
