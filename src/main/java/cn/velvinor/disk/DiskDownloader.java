package cn.velvinor.disk;

import cn.velvinor.fileimport.FileInfo;

import com.e.a.a_2;
import com.e.b.c.n;
import com.e.b.c.q;

import cn.velvinor.app.ReadingJoyApp;
import com.iyd.kuaipansdk.openApi.KuaipanAuthHelper;

/**
 * Downloads of Sina and Kuaipan disk files. Both need an authorised SDK session; without one the
 * listener is told of the failure at once.
 */
final class DiskDownloader
{
  private DiskDownloader()
  {
  }

  static void downloadSinaFile( FileInfo info, DownloadListener listener )
  {
    a_2 session = a_2.a(ReadingJoyApp.appInstance, new n("YOUR_APP_KEY", "YOUR_APP_SECRET"), q.APP_FOLDER);
    if ( !session.isLinked() )
      listener.onFailure("not authorised");
  }

  static void downloadJinshanFile( FileInfo info, DownloadListener listener )
  {
    if ( KuaipanAuthHelper.getSession(ReadingJoyApp.appInstance) == null )
      listener.onFailure("not authorised");
  }
}
