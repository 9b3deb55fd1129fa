package cn.velvinor.webview;

/** A picture was published to the group chat: the chat page refreshes. */
class PublishChatCallback extends UploadDoneCallback {
	PublishChatCallback(CustomClientToWeb owner) {
		super(owner);
	}

	@Override
	void onUploaded(String url) {
		owner.scheduleRefresh();
	}
}
