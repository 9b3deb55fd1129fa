/*
 * Handles clicks on the refresh button. It checks connectivity through the fragment's activity,
 * then either shows a short toast saying the network is unavailable or asks a FlowRechargeActivity
 * host to replace the network fragment.
 */
package net.sylatec.sdk.flow.view.fragment;

import android.view.View;
import android.widget.Toast;

import net.sylatec.android.util.NetworkUtil;
import net.sylatec.sdk.flow.view.activity.FlowRechargeActivity;

class RefreshNetworkClickListener implements View.OnClickListener {
	final RefreshNetworkFragment fragment;

	RefreshNetworkClickListener(RefreshNetworkFragment refreshNetworkFragment) {
		fragment = refreshNetworkFragment;
	}

	@Override
	public void onClick(View v) {
		boolean isAvailable = NetworkUtil.isNetworkAvaliable(fragment.getActivity());
		if (!isAvailable) {
			Toast.makeText(fragment.getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			if (fragment.getActivity() instanceof FlowRechargeActivity) {
				((FlowRechargeActivity) fragment.getActivity()).replaceNetworkFragment();
			}
		}
	}
}
