/*
 * Shows the loading page built by LoadingFragmentPageView and, when hosted by
 * FlowRechargeActivity, asks that activity to request its data each time the view is created.
 */
package net.sylatec.sdk.flow.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import net.sylatec.sdk.flow.view.activity.FlowRechargeActivity;
import net.sylatec.sdk.flow.view.pageview.LoadingFragmentPageView;

public class LoadingFragment extends Fragment {
	private LoadingFragmentPageView mLoadingPageView;

	public LoadingFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLoadingPageView = new LoadingFragmentPageView(getActivity());
		View view = mLoadingPageView.initLayoutView();
		// Any other host only gets the loading page, and no request starts.
		if (getActivity() instanceof FlowRechargeActivity) {
			((FlowRechargeActivity) getActivity()).requestData();
		}
		return view;
	}
}
