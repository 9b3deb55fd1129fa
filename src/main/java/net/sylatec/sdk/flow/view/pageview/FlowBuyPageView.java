/*
 * Builds the product page of the flow-recharge screen in code and installs it as the activity's
 * content view. A full-screen RelativeLayout holds a title bar with a centred title and a back
 * image. Below the bar sit three full-size layers: a grey background with an image and hint text,
 * a WebView, and an empty FrameLayout. The public ID constants let other code find these views
 * after initLayoutView has run.
 */
package net.sylatec.sdk.flow.view.pageview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylatec.android.util.ConversionUtil;
import net.sylatec.android.util.DisplayUtil;
import net.sylatec.sdk.flow.view.picture.FlowBackClick;
import net.sylatec.sdk.flow.view.picture.FlowBackUnclick;
import net.sylatec.sdk.flow.view.picture.Stop;

public class FlowBuyPageView {
	public FlowBuyPageView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Each call creates a fresh view tree and sets it as the activity's content view, so the
	 * returned view already has a parent and must not be added to another ViewGroup.
	 */
	public View initLayoutView() {
		Resources resources = mActivity.getResources();
		// Density from the display metrics feeds each DisplayUtil.dip2px call, so the sizes below
		// are given in dp.
		float density = resources.getDisplayMetrics().density;
		RelativeLayout backgroundLayout = new RelativeLayout(mActivity);
		backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 主内容布局
		RelativeLayout contentLayout = new RelativeLayout(mActivity);
		contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The whole content layout carries TITLE_TITLELAYOUT_ID, while the title bar below carries
		// TITLE_TEXTVIEW_ID; the BELOW rules further down refer to the title bar through that
		// second ID.
		contentLayout.setId(TITLE_TITLELAYOUT_ID);

		// 标题布局
		RelativeLayout titleLayout = new RelativeLayout(mActivity);
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(density, 50)));
		titleLayout.setBackgroundColor(TITLE_BACKGROUND_COLOR);
		titleLayout.setId(TITLE_TEXTVIEW_ID);

		// 标题
		TextView titleView = new TextView(mActivity);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleView.setLayoutParams(titleViewParams);
		titleView.setText("流量充值");
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);

		// 返回按钮
		ImageView backImageView = new ImageView(mActivity);
		RelativeLayout.LayoutParams backImageParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(density, 50),
				ViewGroup.LayoutParams.MATCH_PARENT);
		backImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backImageView.setLayoutParams(backImageParams);
		Drawable headClickDrawable = ConversionUtil.bytesToDrawable(FlowBackUnclick.data);
		Drawable headPressDrawable = ConversionUtil.bytesToDrawable(FlowBackClick.data);
		// A StateListDrawable uses the first state set that matches. The pressed image shows when
		// the view is pressed and enabled, or enabled and focused. The empty set matches anything,
		// so it must stay last as the fallback to the unpressed image.
		StateListDrawable headDrawable = new StateListDrawable();
		headDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, headPressDrawable);
		headDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, headPressDrawable);
		headDrawable.addState(new int[0], headClickDrawable);
		backImageView.setImageDrawable(headDrawable);
		backImageView.setId(TITLE_BACKIMAGEVIEW_ID);

		titleLayout.addView(titleView);
		titleLayout.addView(backImageView);
		// 商品显示页面
		WebView webView = new WebView(mActivity);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// BELOW TITLE_TEXTVIEW_ID puts the WebView under the title bar, because that ID is on
		// titleLayout rather than on a text view.
		webViewParams.addRule(RelativeLayout.BELOW, TITLE_TEXTVIEW_ID);
		webView.setLayoutParams(webViewParams);
		webView.setId(TITLE_WEBVIEW_ID);

		RelativeLayout contentBackgroundLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams contentBackgroundLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentBackgroundLayoutParams.addRule(RelativeLayout.BELOW, TITLE_TEXTVIEW_ID);
		contentBackgroundLayout.setLayoutParams(contentBackgroundLayoutParams);
		// This grey layer fills the same area below the title as the WebView and the FrameLayout,
		// and sibling order decides which of them draws on top.
		contentBackgroundLayout.setBackgroundColor(TITLE_CONTENTBACKGROUND_COLOR);
		contentBackgroundLayout.setId(TITLE_CONTENTLAYOUT_ID);

		ImageView contentBackgroundImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams contentBackgroundImageParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(density, 150), DisplayUtil.dip2px(density, 150));
		contentBackgroundImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		contentBackgroundImageParams.topMargin = DisplayUtil.dip2px(density, 100);
		contentBackgroundImage.setLayoutParams(contentBackgroundImageParams);
		// 将图片转化为bitmap
		contentBackgroundImage.setImageBitmap(ConversionUtil.bytesToBimap(Stop.data));
		contentBackgroundImage.setId(TITLE_IMAGEVIEW_ID);

		TextView contentHintText = new TextView(mActivity);
		RelativeLayout.LayoutParams contentHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The hint sits 30 dp under the image with 30 dp side margins; no text is set here, so it
		// stays empty until code looks it up by TITLE_HINTTEXT_ID.
		contentHintParams.addRule(RelativeLayout.BELOW, TITLE_IMAGEVIEW_ID);
		contentHintParams.topMargin = DisplayUtil.dip2px(density, 30);
		contentHintParams.leftMargin = DisplayUtil.dip2px(density, 30);
		contentHintParams.rightMargin = DisplayUtil.dip2px(density, 30);
		contentHintText.setLayoutParams(contentHintParams);
		contentHintText.setTextSize(16);
		contentHintText.setGravity(Gravity.CENTER);
		contentHintText.setTextColor(TITLE_TEXT_COLOR);
		contentHintText.setId(TITLE_HINTTEXT_ID);
		// 行间距
		contentHintText.setLineSpacing(DisplayUtil.dip2px(density, 10), 1.0f);

		FrameLayout contentFrameLayout = new FrameLayout(mActivity);
		RelativeLayout.LayoutParams contentFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentFrameLayoutParams.addRule(RelativeLayout.BELOW, TITLE_TEXTVIEW_ID);
		contentFrameLayout.setLayoutParams(contentFrameLayoutParams);
		// This ID is a literal rather than one of the public constants, so code that looks the
		// frame up must use the same value.
		contentFrameLayout.setId(0x080110);

		contentBackgroundLayout.addView(contentBackgroundImage);
		contentBackgroundLayout.addView(contentHintText);

		// Children of a RelativeLayout draw in the order they are added, so the FrameLayout covers
		// the WebView, which covers the grey background, and all three sit under the title bar.
		contentLayout.addView(titleLayout);
		contentLayout.addView(contentBackgroundLayout);
		contentLayout.addView(webView);
		contentLayout.addView(contentFrameLayout);

		backgroundLayout.addView(contentLayout);

		mActivity.setContentView(backgroundLayout);
		return backgroundLayout;
	}

	private Activity mActivity;

	/**
	 * View IDs used by the BELOW rules and by code that calls findViewById on the built tree; they
	 * must stay distinct within the tree.
	 */
	public static final int TITLE_TITLELAYOUT_ID = 0x080101;
	public static final int TITLE_TEXTVIEW_ID = 0x080201;
	public static final int TITLE_CONTENTLAYOUT_ID = 0x080102;
	public static final int TITLE_WEBVIEW_ID = 0x080203;
	public static final int TITLE_HINTTEXT_ID = 0x080202;
	public static final int TITLE_IMAGEVIEW_ID = 0x080204;
	public static final int TITLE_BACKIMAGEVIEW_ID = 0x080205;
	private static final int TITLE_BACKGROUND_COLOR = 0xff21292c;
	private static final int TITLE_CONTENTBACKGROUND_COLOR = 0xffebebeb;
	private static final int TITLE_TEXT_COLOR = 0xff767676;
}
