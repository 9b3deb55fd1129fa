/*
 * Calls pushDynData on its own thread, passing the reply's JSON for the dynamic data callback.
 */
package cn.velvinor.knowledge;

class ScriptThread extends Thread {

    final PresenterHandler handler;

    private final String json;

    ScriptThread(PresenterHandler owner, String json) {
        this.handler = owner;
        this.json = json;
    }

    public void run() {
        handler.presenter.pushDynData(json);
    }
}
