/*
 * Touches go first to onInterceptTouchEvent, which records downY on ACTION_DOWN. It claims the
 * gesture once a move passes a quarter of threshold in an allowed direction. From then on
 * onTouchEvent handles the moves and makes the refresh decision on ACTION_UP. refreshing blocks
 * new pulls until onRefreshComplete. createContentView runs inside this constructor, before a
 * subclass's own field initializers.
 */
package cn.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout of a header and the content made by createContentView. Pulling down while
 * canPullDown() (or up while canPullUp()) and releasing past the threshold shows the header and
 * calls the OnRefreshListener; onRefreshComplete() hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int MODE_PULL_DOWN = 1;
	public static final int MODE_PULL_UP = 2;
	public static final int MODE_BOTH = 3;

	/**
	 * A bit mask: MODE_BOTH is MODE_PULL_DOWN | MODE_PULL_UP, so both direction tests in
	 * pullAllowed pass.
	 */
	private final int mode;
	private TextView headerView;
	private T contentView;
	private OnRefreshListener refreshListener;
	private boolean pullEnabled = true;
	private boolean refreshing = false;
	private float downY;
	private int threshold;

	public PullToRefreshBase(Context context) {
		this(context, MODE_PULL_DOWN);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mode = MODE_PULL_DOWN;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// 60dp in pixels, e.g. 120 at density 2. It sets the header height and the release
		// distance, and a quarter of it (30) is the distance that starts a pull.
		threshold = (int) (context.getResources().getDisplayMetrics().density * 60);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("\u2193");
		headerView.setVisibility(View.GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		contentView = createContentView(context, attrs);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createContentView(Context context, AttributeSet attrs);

	protected abstract boolean canPullDown();

	protected abstract boolean canPullUp();

	public abstract WebView getWebView();

	public T getContentView() {
		return contentView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Ends a refresh: hides the header. */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	/** Drops a half-done pull or refresh, e.g. when the page is switched. */
	public void resetState() {
		onRefreshComplete();
	}

	private boolean pullAllowed(float dy) {
		if (!pullEnabled || refreshing)
			return false;
		if (dy > 0)
			return (mode & MODE_PULL_DOWN) != 0 && canPullDown();
		// A dy of 0 matches neither direction, so it never counts as a pull.
		return dy < 0 && (mode & MODE_PULL_UP) != 0 && canPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// threshold / 4 is integer division, so with threshold 121 the slop is 30.
			return Math.abs(dy) > threshold / 4 && pullAllowed(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// downY comes from the last ACTION_DOWN seen by onInterceptTouchEvent.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only a downward pull shows the header; an upward pull gets no visible cue.
			headerView.setVisibility(dy > 0 && pullAllowed(dy) ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(dy) >= threshold && pullAllowed(dy)) {
				refreshing = true;
				// An upward refresh leaves the header hidden; only the refreshing flag and the
				// listener mark it.
				headerView.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else {
				headerView.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			headerView.setVisibility(View.GONE);
			return true;
		// Returning true for ACTION_DOWN, which arrives here when no child takes it, keeps the
		// later moves coming to this view.
		default:
			return true;
		}
	}
}
