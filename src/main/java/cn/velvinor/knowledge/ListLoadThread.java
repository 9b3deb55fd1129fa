/*
 * Worker that processes a fetched collections reply: the cloud client gets the raw text first,
 * then the text is parsed. A parse failure shows the error state, hides loading and stops.
 */
package cn.velvinor.knowledge;

import cn.velvinor.provider.favorite.FavoriteData;

import java.util.ArrayList;

class ListLoadThread extends Thread {

  final KnowledgeHandler handler;
  private final String jsonText;

  ListLoadThread(KnowledgeHandler handler, String jsonText) {
    super();
    this.handler = handler;
    this.jsonText = jsonText;
  }

  @Override
  public void run() {
    if (handler.controller.cloudClient != null) {
      handler.controller.cloudClient.handleFetchResult(jsonText);
    }
    ArrayList<FavoriteData> favoriteList;
    try {
      favoriteList = handler.controller.parseCollections(jsonText);
    } catch (Exception e) {
      handler.controller.handleEmptyList(true);
      handler.controller.finishLoading();
      return;
    }
    // A successful parse always starts a refresh from local storage. An empty list additionally
    // pushes user info and the current logo and requests personal data.
    handler.controller.refreshData();
    if (favoriteList == null || favoriteList.size() == 0) {
      handler.controller.buildUserInfo();
      handler.controller.sendCurrentUserLogo();
      handler.controller.requestPersonalData();
    }
    // Image caching runs on another thread with the parsed list, which may be empty.
    new CollectionCacheThread(this, favoriteList).start();
    handler.controller.finishLoading();
  }
}
