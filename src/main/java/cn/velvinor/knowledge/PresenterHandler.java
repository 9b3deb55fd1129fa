/*
 * Routes network replies to worker threads by msg.what: 0 goes to ParseListThread, 1 to
 * ParseAndSortThread and 2 to ScriptThread. A reply is used only when arg1 is 1 and obj is
 * non-null. Otherwise, case 0 shows the local empty state and ends loading, case 1 turns loading
 * off and case 2 is dropped.
 */
package cn.velvinor.knowledge;

import android.os.Handler;
import android.os.Message;

class PresenterHandler extends Handler {

    final KnowledgePresenter presenter;

    PresenterHandler(KnowledgePresenter owner) {
        this.presenter = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Passing false lets showLocalEmpty show the empty view when no local list is
                // stored.
                if (msg.arg1 != 1 || msg.obj == null) {
                    presenter.showLocalEmpty(false);
                    presenter.onLoadFinished();
                } else {
                    String json = msg.obj.toString();
                    ParseListThread thread = new ParseListThread(this, json);
                    thread.start();
                }
                break;
            case 1:
                if (msg.arg1 != 1 || msg.obj == null) {
                    presenter.setLoadingState(false);
                } else {
                    String json = msg.obj.toString();
                    ParseAndSortThread thread = new ParseAndSortThread(this, json);
                    thread.start();
                }
                break;
            case 2:
                if (msg.arg1 == 1 && msg.obj != null) {
                    String json = msg.obj.toString();
                    ScriptThread scriptThread = new ScriptThread(this, json);
                    scriptThread.start();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
