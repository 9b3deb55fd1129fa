/*
 * Builds the no-network page in code: a white full-screen RelativeLayout with a centred block
 * holding a two-line grey message and a coloured refresh button beneath it. RefreshNetworkFragment
 * finds the button by REFRESH_ID and attaches the click handler, so that ID and the button's
 * TextView type must be kept.
 */
package net.sylatec.sdk.flow.view.pageview;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylatec.android.util.DisplayUtil;
import net.sylatec.sdk.flow.view.resource.BackgroundDrawable;

public class RefreshFragmentPageView {

	public RefreshFragmentPageView(Context context) {
		mContext = context;
	}

	public View initLayoutView() {
		Resources resources = mContext.getResources();
		float density = resources.getDisplayMetrics().density;

		RelativeLayout backgroundLayout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backgroundLayout.setLayoutParams(backgroundParams);
		backgroundLayout.setId(REFRESH_FRAGMENT_ID);
		backgroundLayout.setBackgroundColor(0xffffffff);

		RelativeLayout refreshLayout = new RelativeLayout(mContext);
		// The block wraps its content and is centred, so its width is the wider of the message and
		// the button, and both centre within it.
		RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refreshLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		refreshLayout.setLayoutParams(refreshLayoutParams);

		TextView textView = new TextView(mContext);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textViewParams.bottomMargin = DisplayUtil.dip2px(density, 10);
		textView.setLayoutParams(textViewParams);
		// The newline in the text splits the message into two lines, which get 10 dp of extra
		// spacing, while the 1.0 multiplier keeps normal line height.
		textView.setLineSpacing(DisplayUtil.dip2px(density, 10), 1.0f);
		textView.setText("当前网络不可用\n请先设置网络，再刷新本页面");
		textView.setTextSize(14);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xff989898);
		textView.setId(REFRESH_TEXTVIEW_ID);

		TextView refreshButton = new TextView(mContext);
		RelativeLayout.LayoutParams refreshButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		refreshButtonParams.topMargin = DisplayUtil.dip2px(density, 10);
		refreshButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// BELOW REFRESH_TEXTVIEW_ID places the button under the message; the rule resolves because
		// both views are children of refreshLayout.
		refreshButtonParams.addRule(RelativeLayout.BELOW, REFRESH_TEXTVIEW_ID);
		refreshButton.setLayoutParams(refreshButtonParams);
		refreshButton.setText("刷新网络");
		refreshButton.setGravity(Gravity.CENTER);
		refreshButton.setTextSize(14);
		refreshButton.setTextColor(0xffffffff);
		// Padding of 40 dp on the sides and 8 dp top and bottom gives the button a tap area larger
		// than its text.
		refreshButton.setPadding(DisplayUtil.dip2px(density, 40), DisplayUtil.dip2px(density, 8),
				DisplayUtil.dip2px(density, 40), DisplayUtil.dip2px(density, 8));
		refreshButton.setId(REFRESH_ID);
		// BackgroundDrawable gets a 5 dp size and an opaque colour as its two arguments.
		refreshButton.setBackgroundDrawable(new BackgroundDrawable(DisplayUtil.dip2px(density, 5), 0xff00b4de));

		refreshLayout.addView(textView);
		refreshLayout.addView(refreshButton);

		backgroundLayout.addView(refreshLayout);
		return backgroundLayout;
	}

	private Context mContext;
	/**
	 * IDs for the root, the message and the refresh button; REFRESH_ID is the one
	 * RefreshNetworkFragment looks up.
	 */
	public static final int REFRESH_FRAGMENT_ID = 0x080106;
	public static final int REFRESH_TEXTVIEW_ID = 0x080217;
	public static final int REFRESH_ID = 0x080218;
}
