/*
 * Fragment page that lists sort orders taken from the str_importbooks_order string array, shown in
 * a panel at the bottom. onCreateView fills orderNames before attaching OrderListAdapter, which
 * reads that list. Tapping a row goes to OrderItemClickListener, which closes the page and starts
 * an OrderSelectThread with the row position. A touch that reaches the root view closes the page
 * through OrderDialogTouchListener, while the content panel has its own click listener, so touches
 * inside it stop there.
 */
package cn.velvinor.fileimport;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ScreenUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

public class ImportOrderDialog extends BaseFragment {

    private View dividerView;
    private TextView titleView;
    private LinearLayout contentLayout;

    /**
     * Package-visible so that OrderListAdapter can read it. It is filled in onCreateView, so the
     * adapter must not be queried before that runs.
     */
    ArrayList<String> orderNames;

    private ListView orderListView;

    final void dismiss() {
        closePage();
    }

    /**
     * Pressed text uses theme_text_common_up and every other state uses theme_text_sort_down.
     * ColorStateList takes the first state set that matches, and the empty set at the end matches
     * anything, so it serves as the fallback.
     */
    final ColorStateList getTextColorStates() {
        int[] colors = new int[]{activity
                .getResources().getColor(R.color.theme_text_common_up), activity
                .getResources().getColor(R.color.theme_text_sort_down),
                activity.getResources().getColor(R.color.theme_text_sort_down),
                activity.getResources().getColor(R.color.theme_text_sort_down),
                activity.getResources().getColor(R.color.theme_text_sort_down)};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_window_focused}, new int[]{},};
        return new ColorStateList(states, colors);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflate, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;
        v = getHostActivity().getLayoutInflater().inflate(R.layout.import_book_order, null);

        orderListView = (ListView) v.findViewById(R.id.orderListview);

        String[] defaultName = getHostActivity().getResources().getStringArray(
                R.array.str_importbooks_order);
        orderNames = new ArrayList<String>();
        for (String s : defaultName) {
            orderNames.add(s);
        }

        v.setOnTouchListener(new OrderDialogTouchListener(this));
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setTextColor(activity.getResources().getColor(
                R.color.theme_text_common_up));
        contentLayout = (LinearLayout) v.findViewById(R.id.contentLayout);
        ScreenUtil.init(getHostActivity());
        // The panel height is half the screen, capped at 350dp. For example, an 800px screen gives
        // 400px, which is kept unless 350dp converts to fewer pixels.
        int scrrenheight = ScreenUtil.getScreenHeight();
        scrrenheight = scrrenheight / 2;
        if (scrrenheight > ScreenUtil.dipToPx(350)) {
            scrrenheight = ScreenUtil.dipToPx(350);
        }
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, scrrenheight);
        p.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(p);
        contentLayout.setOrientation(contentLayout.VERTICAL);

        // The click listener makes the panel clickable, so touches on it are consumed there
        // instead of reaching the root's closing touch listener.
        contentLayout.setOnClickListener(new OrderDialogClickListener(this));
        contentLayout.setBackgroundColor(activity.getResources().getColor(
                R.color.theme_bg_pop));
        dividerView = v.findViewById(R.id.titleBodySpliteLine);
        dividerView.setBackgroundColor(activity.getResources().getColor(
                R.color.theme_bg_pop_division_line));

        orderListView.setOnItemClickListener(new OrderItemClickListener(this));

        int color = activity.getResources().getColor(R.color.theme_bg_pop_division_line);
        GradientDrawable gd = new GradientDrawable();
        // The divider is a dashed line with 20px dashes and 10px gaps, drawn one pixel high.
        gd.setStroke(-1, color, 20, 10);
        gd.setShape(GradientDrawable.LINE);

        orderListView.setDivider(gd);
        orderListView.setDividerHeight(1);


        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        orderListView.setAdapter(new OrderListAdapter(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
