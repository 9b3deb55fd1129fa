package cn.velvinor.disk;

import android.view.View;

class HelpClickListener2 implements View.OnClickListener
{
  final DiskFileListFragment owner;

  HelpClickListener2( final DiskFileListFragment helpClickListener )
  {
    this.owner = helpClickListener;
  }

  @Override
  public void onClick( View v )
  {
    owner.getHostActivity().showIydFragment(DiskHelpFragment.class, "disk_help_fragment",
        true, null);
  }
}
