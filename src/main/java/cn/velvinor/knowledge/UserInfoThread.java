/*
 * Worker that parses a user-info reply. When parsing yields a result, it pushes the info and the
 * logo URL to the page, then caches the logo through downloadLogo, which skips null, empty or
 * already cached URLs.
 */
package cn.velvinor.knowledge;

import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.UserInfoResult;

class UserInfoThread extends Thread {

  final KnowledgeHandler handler;
  private final String jsonText;
  
  UserInfoThread(KnowledgeHandler handler, String jsonText) {
    super();
    this.handler = handler;
    this.jsonText = jsonText;
  }
  
  @Override
  public void run () {
    UserInfoResult result = ApiHelper.parseUserInfo(jsonText);
    if (result != null) {        
        handler.controller.sendUserInfo(result);
        handler.controller.sendUserLogo(result.logoUrl);
        handler.controller.downloadLogo(result.logoUrl);
    }
  }
  
}
