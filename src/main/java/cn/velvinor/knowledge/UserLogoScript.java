/*
 * Runnable that sets the page's user logo by one of three routes. An http URL is passed as a
 * quoted string, an existing local file is inlined as a Base64 data URL, and anything else falls
 * back to the bundled default image encoded as PNG.
 */
package cn.velvinor.knowledge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.service.util.FileUtils;

import org.json.JSONObject;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class UserLogoScript implements Runnable {
  
  final KnowledgeController controller;
  private final String logoPath;

  UserLogoScript(KnowledgeController controller, String logoPath) {
    super();
    this.controller = controller;
    this.logoPath = logoPath;
  }

  @Override
  public void run() {
    // Any exception is only logged, and no script is loaded.
    try {
      // JSONObject.quote turns the URL into an escaped string literal; https and other schemes go
      // on to the local-file check instead.
      if (logoPath != null && logoPath.startsWith("http://")) {
          controller.webView.loadUrl("javascript:" + "setUserLogo("
              + JSONObject.quote(logoPath) + ")");
      } else if (logoPath != null && controller.fileExists(logoPath)) {
          String base64 = controller.readFileBase64(logoPath);
          // The MIME type comes only from the extension: .png is labelled png, and every other
          // file is labelled jpg.
          if (logoPath.endsWith(".png")) {                      
              controller.webView.loadUrl("javascript:" + "setUserLogo('data:image/png;base64,"
                  + base64 + "')");
          } else {
              controller.webView.loadUrl("javascript:" + "setUserLogo('data:image/jpg;base64,"
                  + base64 + "')");
          }
      } else {
          Bitmap defaultBitmap = BitmapFactory.decodeResource(controller.mContext.getResources(), R.drawable.user_default_image);
          String defaultBase64 = FileUtils.encodeToString(controller.bitmapToPng(defaultBitmap), 2);
          controller.webView.loadUrl("javascript:" + "setUserLogo('data:image/png;base64," + defaultBase64
              + "')");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
