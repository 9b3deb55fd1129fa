/*
 * Runnable that removes every sent book with the given file name and refreshes the adapter after
 * each removal. Once no sent books remain, it shows the upload view.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.wifi.BookItem;

class RemoveBookTask implements Runnable{
    private final String name;
    final WifiSendListener listener;

    RemoveBookTask(WifiSendListener listener, String name) {
		this.listener = listener;
        this.name = name;
    }

    @Override
    public void run() {
        for(int i = 0; i < listener.fragment.sentBooks.size(); ++i) {
            if(((BookItem)listener.fragment.sentBooks.get(i)).getFileName().equals(this.name)) {
                // Stepping i back re-checks the slot that the removal shifted. With [a, b, b] and
                // name b, index 1 is removed and checked again, and now holds the second b.
                listener.fragment.sentBooks.remove(i--);
                listener.fragment.sentBookAdapter.updateData(listener.fragment.sentBooks);
            }
        }

        if(listener.fragment.sentBooks.size() == 0) {
            ShelfJumpFragment fragment = listener.fragment;
            fragment.showNetUploadView();
        }

    }
}
