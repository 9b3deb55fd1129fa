/*
 * Builds the loading page in code: a light grey full-screen RelativeLayout with a vertical column
 * centred in it. The column holds a looping four-frame animation above two lines of grey text. It
 * only creates and returns the tree, and LoadingFragment shows it and starts the data request.
 */
package net.sylatec.sdk.flow.view.pageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylatec.android.util.ConversionUtil;
import net.sylatec.android.util.DisplayUtil;
import net.sylatec.sdk.flow.view.picture.LoadingFour;
import net.sylatec.sdk.flow.view.picture.LoadingOne;
import net.sylatec.sdk.flow.view.picture.LoadingThree;
import net.sylatec.sdk.flow.view.picture.LoadingTwo;

public class LoadingFragmentPageView {

	public LoadingFragmentPageView(Context context) {
		mContext = context;
	}

	public View initLayoutView() {
		Resources resources = mContext.getResources();
		// Density feeds every DisplayUtil.dip2px call, so the sizes below are in dp.
		float density = resources.getDisplayMetrics().density;

		RelativeLayout backgroundLayout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backgroundLayout.setLayoutParams(backgroundParams);
		backgroundLayout.setBackgroundColor(0xffebebeb);

		LinearLayout linearLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(mContext);
		// The animation box is 67.5 by 44 dp, centred in the column with 10 dp of space below it.
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(density, 67.5f),
				DisplayUtil.dip2px(density, 44));
		imageViewParams.gravity = Gravity.CENTER;
		imageViewParams.bottomMargin = DisplayUtil.dip2px(density, 10);
		imageView.setLayoutParams(imageViewParams);
		// 加载动画资源
		AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(ConversionUtil.bytesToDrawable(LoadingOne.data), 50);
		animationDrawable.addFrame(ConversionUtil.bytesToDrawable(LoadingTwo.data), 50);
		animationDrawable.addFrame(ConversionUtil.bytesToDrawable(LoadingThree.data), 50);
		animationDrawable.addFrame(ConversionUtil.bytesToDrawable(LoadingFour.data), 50);
		animationDrawable.setOneShot(false);
		imageView.setBackgroundDrawable(animationDrawable);
		// The animation is started here, when the tree is built, so callers do not start it.
		animationDrawable.start();

		// Both text views share these params, so any change to them, such as the 10 dp top margin
		// or the centring, applies to both lines.
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams.topMargin = DisplayUtil.dip2px(density, 10);
		textViewParams.gravity = Gravity.CENTER;
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(textViewParams);
		textView.setText("页面正在加载中");
		textView.setTextSize(18);
		textView.setTextColor(0xff989898);

		TextView waitTextView = new TextView(mContext);
		waitTextView.setLayoutParams(textViewParams);
		waitTextView.setText("请稍等...");
		waitTextView.setTextSize(18);
		waitTextView.setTextColor(0xff989898);

		// The column is vertical, so adding in this order stacks the animation, then the first
		// line, then the second line from top to bottom.
		linearLayout.addView(imageView);
		linearLayout.addView(textView);
		linearLayout.addView(waitTextView);

		backgroundLayout.addView(linearLayout);
		return backgroundLayout;
	}

	private Context mContext;
}
