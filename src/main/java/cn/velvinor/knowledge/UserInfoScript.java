/*
 * Runnable posted to the view that calls the page's fixed setUserInfo function, passing the
 * user-info JSON object as a literal argument.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class UserInfoScript implements Runnable {

  final KnowledgeController controller;
  private final JSONObject params;

  UserInfoScript(KnowledgeController controller, JSONObject params) {
    this.controller = controller;
    this.params = params;
  }

  @Override
  public void run() {
    controller.webView.loadUrl("javascript:" + "setUserInfo(" + params
        + ")");
  }
}
