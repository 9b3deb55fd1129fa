package cn.velvinor.disk;

import cn.velvinor.fileimport.FileInfo;

/**
 * Progress and result of one cloud-disk file download.
 */
interface DownloadListener
{
  void onFailure( String reason );

  void onComplete( FileInfo info );

  void onProgress( int percent );
}
