/*
 * Runs on its own thread and parses a list reply. It saves the list and schedules its downloads on
 * a second thread, and meanwhile sends the list with its ids' opt data and save status, then ends
 * loading.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.favorite.FavoriteBase;

class ParseListThread extends Thread {

    final PresenterHandler handler;

    private final String json;

    ParseListThread(PresenterHandler owner, String json) {
        super();
        this.handler = owner;
        this.json = json;
    }

    @Override
    public void run() {
        ArrayList<FavoriteBase> list = null;
        try {
            list = handler.presenter.parseJsonList(json);
        } catch (Exception e) {
            handler.presenter.showLocalEmpty(true);
            handler.presenter.onLoadFinished();
            return;
        }

        SaveListThread saveThread = new SaveListThread(this, list);
        saveThread.start();

        handler.presenter.sendLatestJson(list, handler.presenter.latestCallback);
        ArrayList<String> listLatestId = handler.presenter.extractIds(list);
        handler.presenter.requestOptData(listLatestId);
        handler.presenter.sendSaveStatus(listLatestId);
        handler.presenter.onLoadFinished();
    }
}
