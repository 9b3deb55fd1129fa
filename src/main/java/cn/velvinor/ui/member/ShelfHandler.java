package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;

/**
 * For MemberShelfView: message 1200 (the debounced refresh of initData) reloads the shelf. For an
 * adapter: any message redraws it.
 */
class ShelfHandler extends Handler {
    private final MemberShelfView view;
    private final BaseAdapter adapter;

    ShelfHandler(MemberShelfView view) {
        super(Looper.getMainLooper());
        this.view = view;
        this.adapter = null;
    }

    ShelfHandler(BaseAdapter adapter) {
        super(Looper.getMainLooper());
        this.view = null;
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view != null && msg.what == 1200) {
            view.refreshShelf(true);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
