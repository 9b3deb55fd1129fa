/*
 * Runnable that builds a javascript: URL calling the named page function and loads it in the
 * presenter's WebView. The params object's JSON text becomes the call's literal argument.
 */
package cn.velvinor.knowledge;

import org.json.JSONObject;

class JsFunctionInvoker implements Runnable {
    final KnowledgePresenter host;
    private final String functionName;
    private final JSONObject params;	

    JsFunctionInvoker(KnowledgePresenter host, String functionName, JSONObject params) {
        this.host = host;
        this.functionName = functionName;
        this.params = params;
    }

    @Override
    public void run() {
        host.webView.loadUrl("javascript:" + functionName + "(" + params + ")");
    }
}
