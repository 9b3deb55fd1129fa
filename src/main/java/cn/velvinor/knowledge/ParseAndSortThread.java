package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.favorite.FavoriteBase;

class ParseAndSortThread extends Thread {

    final PresenterHandler handler;

    private final String json;

    ParseAndSortThread(PresenterHandler owner, String json) {
        super();
        this.handler = owner;
        this.json = json;
    }

    /**
     * A parsed refresh goes to handleLatestList, and any exception turns the loading state off.
     */
    public void run() {
        try {
            ArrayList<FavoriteBase> list = handler.presenter.parseJsonList(json);
            handler.presenter.handleLatestList(list);
        } catch (Exception e) {
            handler.presenter.setLoadingState(false);
        }
    }
}
