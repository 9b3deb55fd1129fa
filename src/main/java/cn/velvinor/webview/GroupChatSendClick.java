package cn.velvinor.webview;

/** Send button of a group chat: posts the typed text to the group (reply to ChatSendHandler). */
class GroupChatSendClick extends ChatSendClick {
	GroupChatSendClick(CustomClientToWeb owner, String groupId) {
		super(owner, "group_id", groupId);
	}
}
