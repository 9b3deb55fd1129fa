/*
 * Each press builds a new SortPopup below the tapped view; the chosen row then reaches the
 * fragment through SortItemClickListener.
 */
package cn.velvinor.disk;

import android.view.View;

/**
 * The order button: shows the sort choices.
 */
class SortClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  SortClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    new SortPopup(owner.getHostActivity()).show(v);
  }
}
