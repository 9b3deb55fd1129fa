/*
 * Runs on its own thread. It reads the stored local list, sends it with latestCallback, then asks
 * for the opt data and save status of its ids.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteBase;

class LoadListThread extends Thread {

    final KnowledgePresenter presenter;

    LoadListThread(KnowledgePresenter owner) {
        this.presenter = owner;
    }

    @Override
    public void run() {
        ArrayList<FavoriteBase> listLatest = CollectionManager.getInstance().getLocalList();
        presenter.sendLatestJson(listLatest, presenter.latestCallback);
        ArrayList<String> listLatestId = presenter.extractIds(listLatest);
        presenter.requestOptData(listLatestId);
        presenter.sendSaveStatus(listLatestId);

        super.run();
    }
}
