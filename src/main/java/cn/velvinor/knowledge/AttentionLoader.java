/*
 * Loads favorite items for a given id on a worker thread. When local storage returns any items,
 * the presenter sends them to the page, requests their extra data and sends their save status.
 * When it returns none, the presenter's shared request object fetches more items from the server,
 * or loading is switched off if the app reports it is not available.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

import cn.velvinor.provider.book.CollectionManager;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.service.api.ApiRequest;

class AttentionLoader extends Thread {
    final KnowledgePresenter host;

    private final String minId;

    AttentionLoader(KnowledgePresenter host, String updateId) {
        this.host = host;
        this.minId = updateId;
    }

    @Override
    public void run() {
        super.run();

        ArrayList<FavoriteBase> favorites = CollectionManager.getInstance().queryByMinId(minId);
        // A null result and an empty list are treated alike and both fall through to the network
        // branch.
        if (favorites != null && favorites.size() != 0) {
            host.sendLatestJson(favorites, host.refreshCallback);
            ArrayList<String> knowledgeIds = host.extractIds(favorites);
            host.requestOptData(knowledgeIds);
            host.sendSaveStatus(knowledgeIds);
        }
        else {
            if (cn.velvinor.app.AppConfig.isAvailable()) {
                // The request object is created once and kept on the presenter, so later loads
                // reuse it and its handler.
                if (host.netTask == null) {
                    host.netTask = new ApiRequest(host.mContext, host.handler);
                }
                String url = host.appendCommonParams("http://s.bookapp.example/mobile/reader/bs/knowledge/attention/more") + "&min_id=" + minId + "&format=json";
                host.netTask.get(url, 1);
            }
            else {
                host.setLoadingState(false);
            }
        }
    }
}
