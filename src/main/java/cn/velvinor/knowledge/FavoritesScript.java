/*
 * Runnable posted to the view that calls a named page callback with a favorites JSON object. The
 * callback name is fixed at construction, so the favorite and collect callbacks can both use it.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class FavoritesScript implements Runnable {
  
  final KnowledgeController controller;
  private final String callbackName;
  private final JSONObject params;

  FavoritesScript(KnowledgeController controller, String callbackName, JSONObject params) {
    super();
    this.controller = controller;
    this.callbackName = callbackName;
    this.params = params;
  }
  
  @Override
  public void run () {
      controller.webView.loadUrl("javascript:" + callbackName + "(" + params
              + ")");
  }

}
