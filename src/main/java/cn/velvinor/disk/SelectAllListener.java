package cn.velvinor.disk;

import android.view.View;

/**
 * The select-all button: checks every importable file, or unchecks all when all are checked.
 */
class SelectAllListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  SelectAllListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    owner.fileAdapter.selectAll(!owner.fileAdapter.isAllSelected());
    owner.onCheckedCountChanged(owner.fileAdapter.getCheckedCount());
  }
}
