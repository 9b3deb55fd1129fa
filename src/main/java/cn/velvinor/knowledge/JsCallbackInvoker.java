/*
 * Runnable that calls the page's save-status JavaScript callback, whose name the presenter holds,
 * with the JSON params as its one argument.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsCallbackInvoker implements Runnable {
    final KnowledgePresenter host;

    private final JSONObject params;

    JsCallbackInvoker(KnowledgePresenter host, JSONObject params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public void run() {
        host.webView.loadUrl("javascript:" + host.saveStatusCallback + "(" + params + ")");
    }
}
