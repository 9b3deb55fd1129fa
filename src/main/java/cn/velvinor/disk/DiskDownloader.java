/*
 * Starts downloads of cloud-disk files into per-disk folders under AppConfig.downloadDir. Each
 * method checks its session first and, if there is none, reports "not authorised" on the calling
 * thread. Otherwise the copy runs in a task on an app executor, and the listener is called from
 * inside that task.
 */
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

  static void downloadSinaFile( final FileInfo info, final DownloadListener listener )
  {
    final a_2 session = a_2.a(ReadingJoyApp.appInstance, new n("YOUR_APP_KEY", "YOUR_APP_SECRET"), q.APP_FOLDER);
    if ( !session.isLinked() )
      listener.onFailure("not authorised");
    else
      ReadingJoyApp.appInstance.getSyncExecutor().execute(new Runnable() {
        public void run()
        {
          try
          {
            // The target is downloadDir plus sina/ plus the bare file name, so a.txt lands at
            // downloadDir/sina/a.txt whatever folder filePath names.
            new com.e.b.e<a_2>(session).a(info.filePath, cn.velvinor.app.AppConfig.downloadDir + "sina/" + info.fileName);
            listener.onComplete(info);
          }
          catch ( com.e.b.a.c e )
          {
            // Only this exception type becomes onFailure, which carries the exception's message as
            // given.
            listener.onFailure(e.getMessage());
          }
        }
      });
  }

  static void downloadJinshanFile( final FileInfo info, final DownloadListener listener )
  {
    final Object session = KuaipanAuthHelper.getSession(ReadingJoyApp.appInstance);
    if ( session == null )
      listener.onFailure("not authorised");
    else
      ReadingJoyApp.appInstance.getBackgroundExecutor().execute(new Runnable() {
        public void run()
        {
          // A false return is reported with the fixed message "download failed".
          if ( new com.iyd.kuaipansdk.openApi.KuaipanClient(session).download(info.filePath,
              cn.velvinor.app.AppConfig.downloadDir + "jinshan/" + info.fileName) )
            listener.onComplete(info);
          else
            listener.onFailure("download failed");
        }
      });
  }
}
