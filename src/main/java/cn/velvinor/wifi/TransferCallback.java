package cn.velvinor.wifi;

public interface TransferCallback {
	public void onTransferStart(BookItem bookItem);
	public void onTransferProgress(BookItem bookItem);
	public void onTransferAborted(String fileName);
	public void onTransferFinished(String fileName);
	public void onDeleteRequested(String fileName);
	public void start();
	public void stop();
	public void onUploadRequested();
	public void onBookListRequested();
}
