/*
 * Runnable posted to the view that calls the page's dynamic-data JavaScript callback, passing the
 * JSON object's text as a literal argument.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class DynDataScript implements Runnable {
  
  final KnowledgeController controller;
  private final JSONObject params;

  DynDataScript(KnowledgeController controller, JSONObject params) {
    super();
    this.controller = controller;
    this.params = params;
  }

  @Override
  public void run() {
    controller.webView.loadUrl("javascript:" + controller.dynDataCallback
      + "(" + params + ")");
  }
  
}
