package cn.velvinor.disk;

import android.view.View;

/**
 * The import button: downloads the checked files onto the shelf.
 */
class ImportClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  ImportClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    owner.importSelected();
  }
}
