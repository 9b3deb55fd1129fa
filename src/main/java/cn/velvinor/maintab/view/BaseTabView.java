package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab pages. Not a View itself: a subclass inflates rootView and hands it out through
 * getView(). initData() runs once, lazily, while isDataLoaded() is false.
 */
public class BaseTabView {
	/** Public: the pages' listeners in other packages read it. */
	public Context context;
	protected ViewGroup rootView;
	protected Bundle bundle;
	protected Handler handler = new Handler(Looper.getMainLooper());
	private boolean dataLoaded = false;

	public BaseTabView(Context context, Bundle bundle) {
		this.context = context;
		this.bundle = bundle;
	}

	public View getView() {
		return rootView;
	}

	/** Looks the id up in rootView; null before the root is inflated. */
	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	public void onResume() {
	}

	public void initData() {
		setReady(true);
	}

	public boolean isDataLoaded() {
		return dataLoaded;
	}

	public void setReady(boolean ready) {
		dataLoaded = ready;
	}
}
