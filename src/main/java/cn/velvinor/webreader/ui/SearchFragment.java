/*
 * Builds its layout in code: a keyword box with a search button, above a list of hits. search
 * keeps two parallel lists: hits holds the result objects and the adapter holds their display
 * text, so a tapped row's position picks its hit. The host activity decides the source, a
 * ReaderActivity's book view or a WebReaderActivity's reader view. open jumps to the hit and then
 * closes the page.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;

/**
 * Search in the open book (argument "keywords" fills and runs the search). In the local reader it
 * searches the whole book, in the web reader the open chapter; a tap on a hit goes there.
 */
public class SearchFragment extends BaseFragment {
	private EditText keywordEdit;
	private ArrayAdapter<String> adapter;
	private final List<Object> hits = new ArrayList<Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		// A clickable root consumes taps so they do not reach views underneath the fragment.
		root.setClickable(true);
		LinearLayout bar = new LinearLayout(getActivity());
		keywordEdit = new EditText(getActivity());
		keywordEdit.setSingleLine(true);
		// Zero width with weight 1 lets the box take whatever space the button leaves.
		bar.addView(keywordEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button go = new Button(getActivity());
		go.setText(R.string.str_reader_search);
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(keywordEdit.getText().toString());
			}
		});
		bar.addView(go);
		root.addView(bar);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(hits.get(position));
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		Bundle args = getArguments();
		String keywords = args != null ? args.getString("keywords") : null;
		// Without arguments or keywords the box starts empty, and no search runs until the button
		// is pressed.
		if (keywords != null) {
			keywordEdit.setText(keywords);
			search(keywords);
		}
		return root;
	}

	/** Fills the list with the hits of keyword. */
	final void search(String keyword) {
		// Both lists are cleared together so row positions stay aligned with hits. An empty
		// keyword is passed on to the source unchecked.
		hits.clear();
		adapter.clear();
		if (getActivity() instanceof ReaderActivity) {
			// The local reader's search gets 200 as its second argument, and each hit is listed by
			// its marked text.
			for (BookNote note : ((ReaderActivity) getActivity()).bookView.search(keyword, 200)) {
				hits.add(note);
				adapter.add(note.markText);
			}
		} else if (getActivity() instanceof WebReaderActivity && ((WebReaderActivity) getActivity()).readerView != null) {
			for (ReaderConfig cfg : ((WebReaderActivity) getActivity()).readerView.search(keyword)) {
				hits.add(cfg);
				adapter.add(cfg.getLabel());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void open(Object hit) {
		// The hit's type decides the activity cast. Each type is added only under its matching
		// activity, so the cast holds while the host stays the same.
		if (hit instanceof BookNote) {
			((ReaderActivity) getActivity()).bookView.jumpToNote((BookNote) hit, true);
		} else if (hit instanceof ReaderConfig) {
			ReaderConfig cfg = (ReaderConfig) hit;
			((WebReaderActivity) getActivity()).openChapter(cfg.getBookId(), cfg.getChapterId(), cfg.getPercent(), true);
		}
		// The page closes after any tap, even when the hit matches neither type.
		closePage();
	}
}
