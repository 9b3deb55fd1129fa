/*
 * Background thread started by processCollections, so that cacheImages' file checks and download
 * starts run off the caller's thread.
 */
package cn.velvinor.knowledge;

import java.util.ArrayList;

class ImageCacheThread extends Thread {

  final KnowledgeController controller;
  private final ArrayList items;

  ImageCacheThread(KnowledgeController controller, ArrayList items) {
    super();
    this.controller = controller;
    this.items = items;
  }

  @Override
  public void run() {
    controller.cacheImages(items);
  }
}
