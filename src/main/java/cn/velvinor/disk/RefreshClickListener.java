/*
 * Reloads the directory in currentPath for the fragment's disk when its view is clicked.
 */
package cn.velvinor.disk;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  RefreshClickListener( final DiskFileListFragment diskFileListFragment )
  {
    owner = diskFileListFragment;
  }

  @Override
  public void onClick( View v )
  {
    owner.loadDirectory(owner.currentPath);
  }
}
