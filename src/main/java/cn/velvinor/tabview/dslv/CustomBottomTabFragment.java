/*
 * Keeps two parallel lists: order holds tab indices and names holds the matching titles, which the
 * list adapter shows. Every change to order is followed by showNames, so the list always mirrors
 * it. onCreateView must read titles before loadOrder, because the saved order is checked against
 * its length. It must also create the adapter before the first showNames.
 */
package cn.velvinor.tabview.dslv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the bottom tabs: tapping a tab moves it one place up; "OK" saves the order under
 * "tab_order" (comma-separated tab indices, as BottomTabManager reads it), sends "custom_tab" so
 * the main screen rebuilds its bar, and closes.
 */
public class CustomBottomTabFragment extends BaseFragment {
	/**
	 * List position to index into titles; it is what saveOrder writes.
	 */
	private final List<Integer> order = new ArrayList<Integer>();
	private final List<String> names = new ArrayList<String>();
	private String[] titles;
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titles = getResources().getStringArray(R.array.str_tab_menus);
		loadOrder();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		ListView list = new ListView(getActivity());
		// The adapter wraps names itself, so showNames refills that list in place and only has to
		// notify.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is already first, so a tap there changes nothing. Example: order
				// [0,1,2,3,4] and a tap on position 2: remove(2) returns 2, which is added at 1,
				// giving [0,2,1,3,4].
				if (position > 0) {
					order.add(position - 1, order.remove(position));
					showNames();
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(getActivity());
		ok.setText(R.string.str_common_btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOrder();
				closePage();
			}
		});
		root.addView(ok);
		showNames();
		return root;
	}

	private void loadOrder() {
		order.clear();
		String saved = ReadingJoyApp.sysService.getString("tab_order", "");
		String[] parts = saved.split(",");
		// An empty saved value splits into one empty part, so the isEmpty test is needed. A saved
		// order with a different count than titles falls back to the default 0..n-1.
		if (!TextUtils.isEmpty(saved) && parts.length == titles.length) {
			for (String p : parts)
				order.add(Integer.parseInt(p.trim()));
		} else {
			for (int i = 0; i < titles.length; i++)
				order.add(i);
		}
	}

	private void showNames() {
		names.clear();
		for (int index : order)
			names.add(titles[index]);
		adapter.notifyDataSetChanged();
	}

	private void saveOrder() {
		ReadingJoyApp.sysService.putString("tab_order", TextUtils.join(",", order));
		Intent intent = new Intent("custom_tab");
		// Restricts the broadcast to receivers in this app's own package.
		intent.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(intent);
	}
}
