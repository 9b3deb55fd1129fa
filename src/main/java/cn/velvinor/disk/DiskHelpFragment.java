package cn.velvinor.disk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * How to put books into the Baidu disk's app folder; the close button leaves it.
 */
public class DiskHelpFragment extends BaseFragment
{
  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
  {
    View v = inflater.inflate(R.layout.disk_help_fragment, container, false);
    v.findViewById(R.id.disk_help_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick( View view )
      {
        closePage();
      }
    });
    return v;
  }
}
