/*
 * Builds a drop-down list of the sort-order strings from a resource array. A tap goes to
 * SortItemClickListener, which finds the file-list fragment by its tag, passes it the row
 * position, and dismisses this popup through popupWindow.
 */
package cn.velvinor.disk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Popup with the three sort orders of the file list (time newest, time oldest, name).
 */
class SortPopup
{
  final Context mContext;
  final PopupWindow popupWindow;

  SortPopup( Context context )
  {
    this.mContext = context;
    View content = LayoutInflater.from(context).inflate(R.layout.disk_sort_popup, null);
    ListView list = (ListView)content.findViewById(R.id.disk_sort_list);
    list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
        context.getResources().getStringArray(R.array.str_disk_sort_order)));
    list.setOnItemClickListener(new SortItemClickListener(this));
    // The final true makes the popup focusable, so it takes key events such as back.
    popupWindow = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // A transparent background is set together with setOutsideTouchable, because a PopupWindow
    // without a background may not close on an outside touch.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(true);
  }

  void show( View anchor )
  {
    popupWindow.showAsDropDown(anchor);
  }
}
