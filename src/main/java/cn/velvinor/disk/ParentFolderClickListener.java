package cn.velvinor.disk;

import android.view.View;

/**
 * The back-folder button: lists the parent folder, unless at the disk's root.
 */
class ParentFolderClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  ParentFolderClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    String parent = owner.parentPath(owner.currentPath);
    if ( parent != null )
      owner.loadDirectory(parent);
  }
}
