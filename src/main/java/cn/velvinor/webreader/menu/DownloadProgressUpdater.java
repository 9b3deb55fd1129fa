/*
 * Runnable that writes a download percentage into the matching font item of the shared adapter,
 * then asks that adapter to redraw. The item is matched by name, and only the first match is
 * updated.
 */
package cn.velvinor.webreader.menu;

import java.util.List;

class DownloadProgressUpdater implements Runnable {

	final FontDownloadListener listener;
	private final int percent;
	private final String name;

	DownloadProgressUpdater(FontDownloadListener listener, int percent,String name) {
		this.listener = listener;
		this.percent = percent;
		this.name=name;
	}

	@Override
	public void run() {
		// Does nothing while no adapter is registered in FontAdapterHolder.
		if (FontAdapterHolder.getAdapter()==null) return;
		String percentString = percent+"%";
		List<FontItem> items = FontAdapterHolder.getAdapter().getItems();
		if (items==null) return;
		int size = items.size();
		for (int i=0;i<size;i++) {
			FontItem fontItem = items.get(i);
			if(fontItem.name.equals(name)) {
				fontItem.downloadProgress = percentString;
				break;
			}
		}
		// Runs even when no item name matched, so the list is redrawn either way.
		FontAdapterHolder.notifyDataSetChanged();
	}
}
