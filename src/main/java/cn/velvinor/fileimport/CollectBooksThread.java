/*
 * Background step for the import-all action: collects books under the fragment's ebookDir, saves
 * them, and only after both sends message 2 to the fragment's handler.
 */
package cn.velvinor.fileimport;

class CollectBooksThread extends Thread
{
    final ImportStatClickListener listener;

    CollectBooksThread(ImportStatClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.collectBooks(listener.fragment.ebookDir);
        listener.fragment.saveImportedBooks();
        listener.fragment.handler.sendEmptyMessage(2);
    }

}
