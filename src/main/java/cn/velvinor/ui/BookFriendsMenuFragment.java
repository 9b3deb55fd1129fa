/*
 * Builds a bottom menu with two tappable frame layouts, gives each its own state-list background
 * and a click listener, and puts a touch listener on the whole view; every listener receives this
 * fragment. The view fields are looked up only in onCreateView, so they stay null before it runs.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class BookFriendsMenuFragment extends BaseFragment {
	final BookfriendsListWebview webview;

	BookFriendsMenuFragment(BookfriendsListWebview webview) {
        this.webview = webview;
    }
	
	FrameLayout	addLayout;
	FrameLayout closeLayout;
	LinearLayout bottomMenuLayout;
	View menuLine;

	/**
	 * 产生按钮序列.
	 * 
	 * @return the state list drawable
	 */
	private StateListDrawable createButtonBackground() {
		// A new drawable is made on each call because one drawable instance keeps a single state,
		// so the two layouts each need their own. All four state entries and the default use the
		// same image resource here.
		StateListDrawable drawable = new StateListDrawable();
		Drawable normalBg = getHostActivity().getResources().getDrawable(R.drawable.aaa);
		Drawable pressedBg = getHostActivity().getResources().getDrawable(R.drawable.aaa);
		Drawable activeBg = getHostActivity().getResources().getDrawable(R.drawable.aaa);
		drawable.addState((new int[] { android.R.attr.state_pressed }),
				pressedBg);
		drawable.addState((new int[] { android.R.attr.state_focused }),
				activeBg);
		drawable.addState((new int[] { -android.R.attr.state_enabled }),
				activeBg);
		drawable.addState((new int[] { android.R.attr.state_selected }),
				activeBg);
		// A state list picks the first entry whose states match, so the empty set must stay last
		// as the catch-all; moved earlier, it would hide every entry after it.
		drawable.addState((new int[] {}), normalBg);
		return drawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View currentView = inflater.inflate(R.layout.books_friends_menu,
				container, false);

		addLayout = (FrameLayout) currentView
				.findViewById(R.id.addLayout);
		closeLayout = (FrameLayout) currentView
				.findViewById(R.id.closeLayout);
		menuLine = currentView.findViewById(R.id.menu_line1);

		bottomMenuLayout = (LinearLayout) currentView
				.findViewById(R.id.bottom_menu_linearlayout);
		
		bottomMenuLayout.setBackgroundResource(R.drawable.bottom_bg);
		
		StateListDrawable addBg = createButtonBackground();
		StateListDrawable closeBg = createButtonBackground();
		menuLine.setBackgroundResource(R.drawable.menu_line);
		addLayout.setBackgroundDrawable(addBg);
		closeLayout.setBackgroundDrawable(closeBg);

		// 添加点击
		addLayout.setOnClickListener(new GetSelectedClickListener(this));
		closeLayout.setOnClickListener(new FinishClickListener(this));
		// Touches on the root view that the two layouts' own click handling does not take reach
		// this listener.
		currentView.setOnTouchListener(new DismissTouchListener(this));
		return currentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void dismiss() {
	}


}
