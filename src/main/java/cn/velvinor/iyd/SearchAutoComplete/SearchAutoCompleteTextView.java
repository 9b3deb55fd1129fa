/*
 * Search box that cycles suggested book names into its own text while it does not have focus.
 * Turning suggesting on picks a random start index and starts a Timer whose SuggestTimerTask asks
 * nextSuggestion for a name and posts it back through SetTextRunnable. Turning it off cancels both
 * the task and the timer. Dropdown row clicks go to SuggestItemClickListener, while replaceText
 * stays empty.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import cn.velvinor.provider.book2.BookRecord;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAutoCompleteTextView extends AutoCompleteTextView {
	SearchSuggestAdapter adapter = null;
	private List<BookRecord> historyList = null;
	private List<BookRecord> suggestions = null;
	private List<BookRecord> pendingList = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private boolean suggesting = false;
	private int suggestionIndex = -1;
	private boolean suggestEnabled = true;

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Acts only on a real change of state, so repeated calls with the same value never start a
	 * second timer.
	 */
	private void updateSuggesting(boolean newState) {
		if (isSuggesting() != newState) {
			setSuggesting(newState);

			if (!isSuggesting()) {
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} else {
				// With no suggestions the flag is set back to false at once, so this method never
				// leaves it true without a running timer.
				if (suggestions != null && suggestions.size() > 0) {
					suggestionIndex = randomSuggestionIndex();
					timer = new Timer();
					timerTask = new SuggestTimerTask(this);
					// First tick after 100 ms, then every 5000 ms, on the Timer's own thread
					// rather than the UI thread.
					timer.schedule(timerTask, 100, 5000);
				} else {
					setSuggesting(false);
				}
			}
		}
	}

	final void stopSuggesting() {
		updateSuggesting(false);
	}

	/**
	 * Advances the index and wraps to 0 past the end; with 3 suggestions and index 2, the next
	 * call returns item 0. Returns null when the list is null or empty.
	 */
	final String nextSuggestion() {
		String result = null;

		if (suggestions != null && suggestions.isEmpty() != true) {
			suggestionIndex++;

			if (suggestionIndex >= suggestions.size()) {
				suggestionIndex = 0;
			}

			result = suggestions.get(suggestionIndex).bookName;
		}

		return result;
	}

	/**
	 * Math.random() times 1000, truncated, gives 0 to 999, reduced modulo the size; for size 7 a
	 * draw of 523.4 gives 523 % 7 = 5. Returns -1 when there are no suggestions.
	 */
	private int randomSuggestionIndex() {
		int result = -1;

		if (suggestions != null && suggestions.isEmpty() != true) {
			double doublePart = Math.random() * 1000;
			int decimal = (int) doublePart;

			if (decimal >= 0) {
				int size = suggestions.size();
				int mod = decimal % size;

				result = mod;
			}
		}

		return result;
	}

	private void init(Context c) {

		// Threshold 1 lets a single typed character trigger filtering.
		this.setThreshold(1);
		this.setDropDownBackgroundResource(R.drawable.bookcity_tujian_list_bg);
		adapter = new SearchSuggestAdapter(c);
		this.setOnItemClickListener(new SuggestItemClickListener(this, c));
	}

	public void setSuggesting(boolean suggesting) {
		this.suggesting = suggesting;
	}

	/**
	 * Always true, so filtering runs even for empty text, where SuggestFilter returns a copy of
	 * allItems.
	 */
	@Override
	public boolean enoughToFilter() {
		return true;
	}

	public boolean isSuggestEnabled() {
		return suggestEnabled;
	}

	public boolean isSuggesting() {
		return suggesting;
	}

	/**
	 * Left empty, so choosing a dropdown row never replaces the typed text.
	 */
	@Override
	protected void replaceText(CharSequence text) {
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	/** Re-runs the suggestion filter; open to the package's listeners. */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}
}
