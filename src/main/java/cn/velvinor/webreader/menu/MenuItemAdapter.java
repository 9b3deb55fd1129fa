/*
 * Supplies ErrorReportFragment's errorList to a list view, one text row per entry. Each row is
 * inflated once, and its ItemViewHolder is kept in the view tag for reuse.
 */
package cn.velvinor.webreader.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * 报错选项列表适配器
 */
class MenuItemAdapter extends BaseAdapter
{

    final ErrorReportFragment owner;

    MenuItemAdapter(ErrorReportFragment errorreportfragment)
    {
        super();
        owner = errorreportfragment;
    }

    public int getCount()
    {
        return owner.errorList.size();
    }

    public Object getItem(int i)
    {
        // getView casts each item to String, so errorList entries must be strings.
        return owner.errorList.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        ItemViewHolder iteminfo;
        // A new row gets its holder, tag and state drawable here; a recycled row reuses the holder
        // from its tag and keeps its background.
        if(view == null)
        {
            iteminfo = new ItemViewHolder(this);
            view = LayoutInflater.from(owner.getHostActivity()).inflate(R.layout.webreader_menu_error_item, null);
            iteminfo.itemText = (TextView)view.findViewById(R.id.orderItemText);
            view.setTag(iteminfo);
            view.setBackgroundDrawable(owner.createStateDrawable());
        } else
        {
            iteminfo = (ItemViewHolder)view.getTag();
        }
        String errorText = (String)getItem(i);
        iteminfo.itemText.setText(errorText);
        iteminfo.itemText.setTextColor(owner.getHostActivity().getResources().getColor(R.color.theme_text_catalogue_up));
        iteminfo.itemText.setTextColor(owner.getResources().getColor(R.color.tv_order_item_text));
        return view;
    }
}
