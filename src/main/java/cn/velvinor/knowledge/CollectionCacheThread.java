/*
 * Background thread that hands a favorites list to the controller's image caching, reached through
 * the owning list-load thread's handler.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class CollectionCacheThread extends Thread {

  final ListLoadThread parent;
  private final ArrayList items;

  CollectionCacheThread(ListLoadThread parent, ArrayList items) {
    super();
    this.parent = parent;
    this.items = items;
  }

  @Override
  public void run() {
    parent.handler.controller.cacheImages(items);
  }
}
