/*
 * Opens DiskHelpFragment through the file list's host activity, under the tag disk_help_fragment
 * and with a null argument bundle.
 */
package cn.velvinor.disk;

import android.view.View;

class HelpClickListener implements View.OnClickListener
{
  final DiskFileListFragment owner;

  HelpClickListener( final DiskFileListFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View v )
  {
    owner.getHostActivity().showIydFragment(DiskHelpFragment.class, "disk_help_fragment",
        true, null);
  }
}
