/*
 * Pull-to-refresh control whose content is inflated from the pull_refresh layout, which holds a
 * header frame and a body frame. Permission to pull comes from a SelectionState callback. Pulling
 * down follows isSelectable and pulling up follows isDeletable. With no callback set, neither
 * direction is allowed. addBodyView and setBodyLayoutParams do nothing until createContentView has
 * found the body frame.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.tabview.view.PullToRefreshBase;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * 下拉刷新控件，有两个layout，一个用于放置头部元素，一个用于放置内容
 */
public class PullToRefreshView extends PullToRefreshBase<View> {

	private SelectionState callback;
	//headerLayout用于放置头部元素
	private FrameLayout headerLayout;
	//bodyLayout用于放置内容
	private FrameLayout bodyLayout;
	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshView(Context context, int mode) {
		super(context, mode);
	}

	public PullToRefreshView(Context context) {
		super(context);
	}

	//添加子view
	public void addBodyView(View child) {
		if (bodyLayout != null) {
			bodyLayout.addView(child);
		}
	}
	
	//设置内容布局的layoutParams
	public void setBodyLayoutParams(ViewGroup.LayoutParams lp) {
		if (bodyLayout != null) {
			bodyLayout.setLayoutParams(lp);
		}
	}

	//设置回调
	public void setCallback(SelectionState selectionState) {
		this.callback = selectionState;
	}	
	
	@Override
	protected boolean canPullDown() {
		return callback != null ? callback.isSelectable() : false;
	}

	@Override
	protected boolean canPullUp() {
		return callback != null ? callback.isDeletable() : false;
	}

	@Override
	public WebView getWebView() {
		// No web view backs this control, so there is none to return.
		return null;
	}

	@Override
	protected View createContentView(Context context, AttributeSet attrs) {
		// The header and body frames are looked up here and kept for the body helpers; a layout
		// without those ids leaves them null.
		final View scrollview = View.inflate(context, R.layout.pull_refresh, null);
		
		headerLayout = (FrameLayout) scrollview.findViewById(R.id.header_framelayout);
		bodyLayout = (FrameLayout) scrollview.findViewById(R.id.body_framelayout);
		
		return scrollview;
	}
}
