package cn.velvinor.webview;

/** After CustomClientToWeb resumes, the chat input bar and face panel start closed. */
class ResumeRefreshRunnable implements Runnable {
	final CustomClientToWeb owner;

	ResumeRefreshRunnable(CustomClientToWeb owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.resetWindow();
	}
}
