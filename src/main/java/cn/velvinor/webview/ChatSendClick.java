package cn.velvinor.webview;

import android.view.View;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Send button of a private chat: posts the typed text to the chat (reply to ChatSendHandler). */
class ChatSendClick implements View.OnClickListener {
	final CustomClientToWeb owner;
	/** Query key of the id: "chat_id" here, "group_id" for a group (GroupChatSendClick). */
	private final String idKey;
	private final String id;

	ChatSendClick(CustomClientToWeb owner, String chatId) {
		this(owner, "chat_id", chatId);
	}

	ChatSendClick(CustomClientToWeb owner, String idKey, String id) {
		this.owner = owner;
		this.idKey = idKey;
		this.id = id;
	}

	@Override
	public void onClick(View v) {
		String text = owner.msgInput.getText().toString().trim();
		if (text.length() == 0)
			return;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", text));
		owner.sendDialog.show();
		owner.chatService.post("http://s.bookapp.example/mobile/reader/bs/group/publishChat?type=1&" + idKey + "="
				+ id + "&" + owner.commonParams, params, 12);
	}
}
