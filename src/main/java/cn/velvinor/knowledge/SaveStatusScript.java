/*
 * Runnable posted to the view that calls the page's save callback with the save-status object; the
 * callback name is read when the runnable runs.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class SaveStatusScript  implements Runnable {

  final KnowledgeController controller;
  private final JSONObject params;

  SaveStatusScript(KnowledgeController controller, JSONObject params) {
    super();
    this.controller = controller;
    this.params = params;
  }
  
  @Override
  public void run () {
    controller.webView.loadUrl("javascript:" + controller.saveCallback
        + "(" + params + ")");
  }

}
