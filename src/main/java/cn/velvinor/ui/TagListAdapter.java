/*
 * Renders a ShelfSortPopup's tag names as text rows. The adapter keeps its own copy of the list,
 * which replaceItems swaps out as a whole, and it inflates a fresh row on each getView call
 * without reusing convertView. A row is drawn in the highlight color when it matches the current
 * shelf tag from UserManager. Some labels also get a right-side icon: the refresh, shelf-mode and
 * upload entries.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.user.UserManager;

import java.util.ArrayList;
import java.util.List;

class TagListAdapter extends BaseAdapter
{

    private List items;
    final ShelfSortPopup outer;

    public TagListAdapter(ShelfSortPopup popup, List list)
    {
        super();
        outer = popup;
        // The items are copied into a new list, so later changes to the caller's list don't reach
        // the adapter until replaceItems is called.
        items = new ArrayList();
        items.addAll(list);
    }

    public void replaceItems(List list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // The position doubles as the id, so ids change when replaceItems changes the order.
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = LayoutInflater.from(outer.mContext).inflate(R.layout.simple_text_layout, null);
        TextView textview = (TextView)row.findViewById(R.id.text);
        View bottomLine = row.findViewById(R.id.item_bottom_line);
        Object obj = (String)getItem(position);
        textview.setText(((CharSequence) (obj)));
        textview.setTextColor(outer.createColorStateList(outer.mContext, outer.mContext.getResources().getColor(R.color.theme_text_common_content), outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up), outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up), outer.mContext.getResources().getColor(R.color.theme_text_common_content), outer.mContext.getResources().getColor(R.color.theme_text_common_content)));
        bottomLine.setVisibility(View.VISIBLE);
        // Highlighting and icons apply only when both the item and the current shelf tag are
        // non-null. Otherwise the row keeps its default colors and gets no icon.
        if(obj != null && UserManager.getShelfTag() != null)
        {
            // The first row compares the shelf tag with its own text. Other rows compare it with
            // the label's value in tagNameMap, so a label with no mapping is never highlighted.
            if(position == 0)
            {
                if(UserManager.getShelfTag().equals(obj))
                    textview.setTextColor(outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            } else
            if(outer.mContext.getString(R.string.str_shelf_tag_upload).equals(obj))
            {
                if(UserManager.getShelfTag().equals(outer.tagNameMap.get(obj)))
                    textview.setTextColor(outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            } else
            if(position == getCount() - 1)
            {
                if(UserManager.getShelfTag().equals(outer.tagNameMap.get(obj)))
                    textview.setTextColor(outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
                // The last row hides its bottom divider.
                bottomLine.setVisibility(View.GONE);
            } else
            if(UserManager.getShelfTag().equals(outer.tagNameMap.get(obj)))
                textview.setTextColor(outer.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            // The icon is chosen by label. The refresh label gets the popup's refresh drawable,
            // the two shelf-mode labels get a fixed sync image, and the upload label gets a
            // different drawable when it is the current shelf tag. setBounds is needed because
            // setCompoundDrawables draws nothing for a drawable without bounds.
            if(((String) (obj)).equals(outer.mContext.getString(R.string.str_shelf_syn_refresh)))
            {
                obj = outer.createRefreshDrawable();
                ((Drawable) (obj)).setBounds(0, 0, ((Drawable) (obj)).getMinimumWidth(), ((Drawable) (obj)).getMinimumHeight());
                textview.setCompoundDrawables(null, null, ((Drawable) (obj)), null);
                textview.setCompoundDrawablePadding(5);
            } else
            if(((String) (obj)).equals(outer.mContext.getString(R.string.str_common_iydsetting_modernbookshelf)) || ((String) (obj)).equals(outer.mContext.getString(R.string.str_common_iydsetting_socialbookshelf)))
            {
                obj = outer.mContext.getResources().getDrawable(R.drawable.bg_sync_image);
                ((Drawable) (obj)).setBounds(0, 0, ((Drawable) (obj)).getMinimumWidth(), ((Drawable) (obj)).getMinimumHeight());
                textview.setCompoundDrawables(null, null, ((Drawable) (obj)), null);
                textview.setCompoundDrawablePadding(5);
            } else
            if(((String) (obj)).equals(outer.mContext.getString(R.string.str_shelf_tag_upload)))
            {
                outer.createUploadDrawable();
                // This check compares the shelf tag with the raw label, not with its tagNameMap
                // value as the highlight check above does.
                if(!UserManager.getShelfTag().equals(obj))
                    obj = outer.createUploadDrawable();
                else
                    obj = outer.mContext.getResources().getDrawable(R.drawable.net_upload_d);
                ((Drawable) (obj)).setBounds(0, 0, ((Drawable) (obj)).getMinimumWidth(), ((Drawable) (obj)).getMinimumHeight());
                textview.setCompoundDrawables(null, null, ((Drawable) (obj)), null);
                textview.setCompoundDrawablePadding(5);
            }
        }
        return row;
    }
}
