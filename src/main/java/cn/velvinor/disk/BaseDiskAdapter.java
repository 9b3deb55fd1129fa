package cn.velvinor.disk;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

import cn.velvinor.fileimport.FileInfo;

/**
 * A cloud-disk folder listing with per-row check marks and download progress.
 */
abstract class BaseDiskAdapter extends BaseAdapter
{
  abstract void updateData( List<FileInfo> list );

  /** Checks or unchecks the file row at pos (folders and files already on the shelf excepted). */
  abstract void onItemAction( View view, int pos );

  abstract boolean isAllSelected();

  abstract void selectAll( boolean checked );

  abstract int getCheckedCount();

  /** One entry per row, true when the row is checked for import. */
  abstract List<Boolean> getCheckedStates();

  abstract void updateProgress( int pos, int progress );
}
