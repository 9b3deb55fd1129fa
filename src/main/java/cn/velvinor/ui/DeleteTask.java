/*
 * Runs as a background thread to finish a deletion started by ShelfDeleteBookPopup.deleteBook. It
 * first clears the stored last-opened book if the names match. Then, only when deleteLocalCopy is
 * true, it removes the files through the popup's removeBookFile or deleteRecursively.
 */
package cn.velvinor.ui;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;

class DeleteTask extends Thread
{

    private final String bookName;
    private final boolean deleteLocalCopy;
    private final String bookSource;
    private final String bookId;
    private final String bookUrl;
    final ShelfDeleteBookPopup outer;

    DeleteTask(ShelfDeleteBookPopup popup, String bookName, boolean deleteLocalCopy, String bookSource, String bookId, String bookUrl)
    {
        super();
        outer = popup;
        this.bookName = bookName;
        this.deleteLocalCopy = deleteLocalCopy;
        this.bookSource = bookSource;
        this.bookId = bookId;
        this.bookUrl = bookUrl;
    }

    public void run()
    {
        try
        {
            // The resume entries are cleared even when deleteLocalCopy is false. A null bookName
            // throws here, and the outer catch ends the thread without logging.
            if(bookName.equals(ReadingJoyApp.sysService.getString("lastBookname", null)))
            {
                ReadingJoyApp.sysService.putString("lastBookpath", "");
                ReadingJoyApp.sysService.putString("lastBookname", "");
            }
            if(!deleteLocalCopy)
                return;
            try
            {
                // Imported books are removed at AppConfig.getBookDir(bookId) followed by the name.
                // Every other source deletes the tree at bookUrl.
                if("import".equals(bookSource))
                {
                    outer.removeBookFile(bookId, AppConfig.getBookDir(bookId) + bookName);
                    return;
                } else
                {
                    outer.deleteRecursively(bookUrl);
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(Exception exception)
        {
            return;
        }
        return;
    }
}
