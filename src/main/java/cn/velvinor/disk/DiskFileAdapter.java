/*
 * Backs a cloud-disk file list with three position-aligned lists: the rows, their check flags and
 * their download percent. Taps go through onItemAction, which toggles checkable rows and reports
 * the new count to the owning fragment. updateProgress drives each row's bar and, at 100, marks
 * the row as on the shelf. updateData resets all three lists together, so their sizes stay equal.
 */
package cn.velvinor.disk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.fileimport.FileInfo;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Rows of a cloud-disk folder: folders (FileInfo.selected) open on tap, files can be checked
 * unless already on the shelf (FileInfo.checked); a started download shows its progress.
 */
class DiskFileAdapter extends BaseDiskAdapter
{
  private final DiskFileListFragment owner;
  private final Context context;
  private final List<FileInfo> items = new ArrayList<FileInfo>();
  private final List<Boolean> checkedStates = new ArrayList<Boolean>();
  /**
   * -1 means no download has started; values 0 to 99 show the bar.
   */
  private final List<Integer> progress = new ArrayList<Integer>();

  DiskFileAdapter( DiskFileListFragment owner, Context context, List<FileInfo> list, String diskName )
  {
    this.owner = owner;
    this.context = context;
    updateData(list);
  }

  @Override
  void updateData( List<FileInfo> list )
  {
    items.clear();
    checkedStates.clear();
    progress.clear();
    if ( list != null )
      items.addAll(list);
    // Every row starts unchecked with progress -1, keeping both lists the same length as items.
    for ( int i = 0; i < items.size(); i++ )
    {
      checkedStates.add(false);
      progress.add(-1);
    }
    notifyDataSetChanged();
  }

  private boolean isCheckable( int pos )
  {
    FileInfo info = items.get(pos);
    // Rows with selected set, or already on the shelf (checked), can never be ticked.
    return !info.selected && !info.checked;
  }

  @Override
  void onItemAction( View view, int pos )
  {
    if ( !isCheckable(pos) )
      return;
    checkedStates.set(pos, !checkedStates.get(pos));
    notifyDataSetChanged();
    owner.onCheckedCountChanged(getCheckedCount());
  }

  @Override
  boolean isAllSelected()
  {
    boolean any = false;
    for ( int i = 0; i < items.size(); i++ )
    {
      if ( !isCheckable(i) )
        continue;
      if ( !checkedStates.get(i) )
        return false;
      any = true;
    }
    // Returns false when no row is checkable, so a list of only folders never counts as all
    // selected.
    return any;
  }

  @Override
  void selectAll( boolean checked )
  {
    // Non-checkable rows are forced to false even when checked is true, so getCheckedCount counts
    // only importable files.
    for ( int i = 0; i < items.size(); i++ )
      checkedStates.set(i, checked && isCheckable(i));
    notifyDataSetChanged();
  }

  @Override
  int getCheckedCount()
  {
    int count = 0;
    for ( Boolean b : checkedStates )
      if ( b )
        count++;
    return count;
  }

  @Override
  List<Boolean> getCheckedStates()
  {
    // The live list is returned, so edits by the caller change this adapter's state.
    return checkedStates;
  }

  @Override
  void updateProgress( int pos, int percent )
  {
    if ( pos < 0 || pos >= progress.size() )
      return;
    progress.set(pos, percent);
    // At 100 or more the file counts as on the shelf: its check flag is cleared, and its box shows
    // ticked but disabled.
    if ( percent >= 100 )
    {
      items.get(pos).checked = true;
      checkedStates.set(pos, false);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return items.size();
  }

  @Override
  public Object getItem( int position )
  {
    return items.get(position);
  }

  @Override
  public long getItemId( int position )
  {
    return position;
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    if ( convertView == null )
      convertView = LayoutInflater.from(context).inflate(R.layout.disk_file_item, parent, false);
    FileInfo info = items.get(position);
    ((TextView)convertView.findViewById(R.id.disk_file_name)).setText(info.fileName);
    ((TextView)convertView.findViewById(R.id.disk_file_size)).setText(info.selected ? "" : info.fileSize);
    CheckBox check = (CheckBox)convertView.findViewById(R.id.disk_file_check);
    check.setVisibility(info.selected ? View.INVISIBLE : View.VISIBLE);
    check.setEnabled(!info.checked);
    // Shelf files show as ticked through info.checked even though their checkedStates entry is
    // false.
    check.setChecked(info.checked || checkedStates.get(position));
    ProgressBar bar = (ProgressBar)convertView.findViewById(R.id.disk_file_progress);
    int percent = progress.get(position);
    // For example, percent -1 hides the bar and sets it to 0, 40 shows it at 40, and 100 hides it.
    bar.setVisibility(percent >= 0 && percent < 100 ? View.VISIBLE : View.GONE);
    bar.setProgress(Math.max(percent, 0));
    return convertView;
  }
}
