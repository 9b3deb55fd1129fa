/*
 * Builds a focusable popup holding a list of two fixed note filter labels, and hands it out
 * through getPopup for the caller to show. The list gets a PopupItemAdapter and a
 * NoteSortItemClickListener, both given this instance. On devices below API 14, the popup's
 * internal scroll listener is replaced with a PopupScrollListener that wraps the original one.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Popup listing two note filters. Item clicks go to NoteSortItemClickListener.
 */
public class NoteSortPopup
{
    Context mContext;
    private ListView listView;
    PopupWindow popup;
    ArrayList<String> sortItems;
    private PopupItemAdapter adapter;

    public NoteSortPopup(Context context)
    {
        sortItems = new ArrayList();
        mContext = context;
        init();
    }

    // Before API 14 the popup's scroll listener is wrapped via reflection
    private void fixPopupScroll(PopupWindow window)
    {
        // From API 14 on, this returns at once and the framework listener is left as it is.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;
        try
        {
	        // Both private fields are read before anything is changed. If either field is missing
	        // or inaccessible, the exception is printed and the popup keeps its own listener.
	        Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
	        anchorField.setAccessible(true);
	        Field listenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
	        listenerField.setAccessible(true);
	        // The original listener is passed into the wrapper along with the anchor field, so the
	        // wrapper can read the anchor on each scroll.
	        ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener)listenerField.get(window);
	        ViewTreeObserver.OnScrollChangedListener scrollWrapper = new PopupScrollListener(this, anchorField, window, originalListener);
	        listenerField.set(window, scrollWrapper);
	        return;
        }catch(Exception exception) {
        	exception.printStackTrace();
        }
    }

    private void init()
    {
        sortItems = new ArrayList();
        sortItems.add("会员笔记");
        sortItems.add("非会员笔记");
        adapter = new PopupItemAdapter(this, sortItems);
        View view = View.inflate(mContext, R.layout.bookshelf_notepop, null);
        listView = (ListView)view.findViewById(R.id.sortListview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoteSortItemClickListener(this));
        // The popup wraps its content in both directions and is focusable.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The reflection patch runs right after the window is built and before it can be shown.
        fixPopupScroll(popup);
        popup.setBackgroundDrawable(new BitmapDrawable());
        listView.setDividerHeight(0);
    }

    public PopupWindow getPopup()
    {
        return popup;
    }
}
