/*
 * Runs on its own thread. It stores the parsed list as the latest local list, then schedules its
 * download tasks through the presenter, while ParseListThread goes on sending the list.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteBase;

class SaveListThread extends Thread {

    final ParseListThread parent;

    private final ArrayList<FavoriteBase> list;

    SaveListThread(ParseListThread owner, ArrayList<FavoriteBase> list) {
        super();
        this.parent = owner;
        this.list = list;
    }

    public void run() {
        CollectionManager.getInstance().saveLatest(list);
        parent.handler.presenter.scheduleDownloads(list);
    }
}
