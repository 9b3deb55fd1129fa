/*
 * Worker that pushes locally stored state to the page: user info and logo first, then stored
 * favorites through the favorite callback, then opt data for their ids and a new personal-data
 * request.
 */
package cn.velvinor.knowledge;

import cn.velvinor.provider.favorite.FavoriteData;
import cn.velvinor.provider.book.CollectionManager;

import java.util.ArrayList;

class RefreshThread extends Thread {

    final KnowledgeController controller;

    RefreshThread(KnowledgeController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.buildUserInfo();
        controller.sendCurrentUserLogo();
        ArrayList<FavoriteData> favoriteList = CollectionManager
                .getInstance().getFavorites();
        // sendFavorites returns early without a favorite callback; with one set, the stored list
        // must be non-null.
        controller.sendFavorites(favoriteList, controller.favoriteCallback);
        ArrayList<String> idList = controller.extractIds(favoriteList);
        controller.loadOptData(idList);
        controller.requestPersonalData();
        super.run();
    }

}
