package cn.velvinor.disk;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row: folders are opened, files are checked or unchecked, by the disk's own rule.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{
  final DiskFileListFragment owner;

  ItemClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onItemClick( AdapterView<?> parent, View view, int position, long id )
  {
    switch ( owner.diskIndex )
    {
      case 0:
        owner.openBaiduItem(view, position);
        break;
      case 1:
        owner.openSinaItem(view, position);
        break;
      case 2:
        owner.openJinshanItem(view, position);
        break;
    }
  }
}
