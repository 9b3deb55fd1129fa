package cn.velvinor.disk;

import android.view.View;

/**
 * The close area: leaves the file list.
 */
class CloseClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  CloseClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    owner.closePage();
  }
}
