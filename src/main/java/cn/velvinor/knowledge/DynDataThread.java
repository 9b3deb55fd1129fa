/*
 * Worker thread that passes the opt-data reply text to sendDynData, away from the handler's
 * thread.
 */
package cn.velvinor.knowledge;

class DynDataThread extends Thread {

  final KnowledgeHandler handler;
  private final String jsonText;

  DynDataThread(KnowledgeHandler handler, String jsonText) {
    super();
    this.handler = handler;
    this.jsonText = jsonText;
  }

  @Override
  public void run() {
    handler.controller.sendDynData(jsonText);
  }

}
