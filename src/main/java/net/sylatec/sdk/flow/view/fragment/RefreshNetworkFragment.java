/*
 * Shows the no-network page from RefreshFragmentPageView and wires its refresh button to a
 * RefreshNetworkClickListener that holds this fragment.
 */
package net.sylatec.sdk.flow.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import net.sylatec.sdk.flow.view.pageview.RefreshFragmentPageView;

public class RefreshNetworkFragment extends Fragment {
	private RefreshFragmentPageView mRefreshPageView;
	private TextView mRefreshView;
	private View.OnClickListener mOnClickListener = new RefreshNetworkClickListener(this);

	public RefreshNetworkFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRefreshPageView = new RefreshFragmentPageView(getActivity());
		View view = mRefreshPageView.initLayoutView();
		// The cast holds because RefreshFragmentPageView gives REFRESH_ID to a TextView, so
		// changing that view's type or ID there breaks this lookup.
		mRefreshView = (TextView) view.findViewById(RefreshFragmentPageView.REFRESH_ID);
		mRefreshView.setOnClickListener(mOnClickListener);
		return view;
	}
}
