/*
 * Overlay menu for an article shown in WebRssRead: a bottom bar with comment, share, collection,
 * more and back entries, plus a more panel with four text sizes and a night-style switch. The
 * constructor builds everything through initMenu, which finds the layout containers before
 * initActionViews and initMorePanel use them. Package-visible fields hold the state shared with
 * the small listener classes, which change these fields and call back into updateTextSizeState.
 * Text size and night style are kept in the app's settings service and replayed into the page's
 * JavaScript whenever the menu is built.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.CollectionManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

@SuppressWarnings("deprecation")
class RssReadMenuView extends FrameLayout{
	/**
	 * The hosting reader, which supplies the WebView, the article data and the host activity.
	 */
	final WebRssRead readView; 
	LinearLayout moreMenuLayout;
	TextView nightText;
	/**
	 * Tracks whether moreMenuLayout is visible. The toggle and hide listeners keep it in step.
	 */
	boolean moreMenuShown;
	/**
	 * Mirrors the saved rss_night_style value. NightStyleToggleListener flips it.
	 */
	boolean nightStyleOn; 
	/**
	 * Expected to be smaller, normal, larger or largest. Any other value leaves every size button
	 * unhighlighted and changes nothing in the page.
	 */
	String textSize;
	private LinearLayout commentLayout;
	private LinearLayout shareLayout;
	private LinearLayout enshrineLayout;
	private FrameLayout moreLayout;
	private FrameLayout backLayout;
	private LinearLayout nightStyleLayout;
	private TextView sizeSmallView;//字体-小
	private TextView sizeMiddleView;// 字体-中
	private TextView sizeLargerView;//字体-大
	private TextView sizeLargestView;//字体-超大
	private ImageView backButton; 
	private ImageView moreButton;
	private ImageView commentButton;
	private ImageView shareButton;
	private ImageView collectionButton;
	private TextView commentText;
	private TextView shareText;
	private TextView collectionText;
	private LinearLayout bottomMenuLayout;
	/**
	 * Set from articleData's id in initMenu. It stays null when there is no article data and is
	 * passed to CollectionManager as it is.
	 */
	private String articleId;
	/**
	 * A failed parse stops at the failing field: earlier counts in the same block are already
	 * updated, and later ones keep their old value (zero before any data).
	 */
	private long commentCount;
	private long shareCount;
	private long collectionCount;
	private View line1;
	private View line2;
	private View line3;
	private View line4;
	
	/**
	 * readView must be assigned before initMenu, which reads its articleData, webView and host
	 * activity.
	 */
	public RssReadMenuView(WebRssRead read,Context context) {
		super(context);
		this.readView = read;		
		this.initMenu(context);
	}
	
	/**
	 * 初始化分割线
	 */
	private void initLines(View view){
		// All four divider ids must be present in rss_read_menu, because nothing here catches a
		// missing one.
		line1 = view.findViewById(R.id.menu_line1);
		line2 = view.findViewById(R.id.menu_line2);
		line3 = view.findViewById(R.id.menu_line3);
		line4 = view.findViewById(R.id.menu_line4);
		line1.setBackgroundResource(R.drawable.menu_line);
		line2.setBackgroundResource(R.drawable.menu_line);
		line3.setBackgroundResource(R.drawable.menu_line);
		line4.setBackgroundResource(R.drawable.menu_line);
	}
	
	/**
	 * 初始化评论、分享、收藏、更多、返回按钮
	 */
	private void initActionViews(View view) {
		// Any exception only prints a stack trace, and the remaining steps are skipped. Buttons
		// after the failing step are then left unstyled or unwired.
		try {
			this.commentText = (TextView) view.findViewById(R.id.rss_comment_text);
			this.shareText = (TextView) view.findViewById(R.id.rss_share_text);
			this.collectionText = (TextView) view.findViewById(R.id.rss_collection_text);
			this.collectionButton = (ImageView) view.findViewById(R.id.rss_collection_btn);
			this.commentButton = (ImageView) view.findViewById(R.id.rss_comment_btn);
			this.shareButton = (ImageView) view.findViewById(R.id.rss_share_btn);
			this.moreButton = (ImageView) view.findViewById(R.id.rss_more_btn);
			this.backButton = (ImageView) view.findViewById(R.id.rss_back_btn);
			
			// Relies on initMenu having already found the five layout containers.
			this.commentLayout.setBackgroundResource(R.drawable.bg_base);
			this.shareLayout.setBackgroundResource(R.drawable.bg_base);
			this.enshrineLayout.setBackgroundResource(R.drawable.bg_base);
			this.moreLayout.setBackgroundResource(R.drawable.bg_base);
			this.backLayout.setBackgroundResource(R.drawable.bg_base);
			
			this.commentLayout.setBackgroundResource(R.drawable.bg_base);
			this.shareLayout.setBackgroundResource(R.drawable.bg_base);
			this.enshrineLayout.setBackgroundResource(R.drawable.bg_base);
			this.moreLayout.setBackgroundResource(R.drawable.bg_base);
			this.backLayout.setBackgroundResource(R.drawable.bg_base);
			
			this.commentLayout.setOnClickListener(new CommentClickListener(this));
			this.shareLayout.setOnClickListener(new ShareClickListener(this));
			// The collection entry gets a no-op listener, so it is clickable but does nothing.
			this.enshrineLayout.setOnClickListener(new EmptyClickListener(this));
			this.moreLayout.setOnClickListener(new MoreMenuToggleListener(this));
			this.backLayout.setOnClickListener(new BackClickListener(this));
			
	        // Colours are taken from the host activity's resources.
	        this.commentText.setTextColor(this.readView.getHostActivity().getResources().getColor(R.color.theme_text_rss_menu));		//评论文字颜色
	        this.shareText.setTextColor(this.readView.getHostActivity().getResources().getColor(R.color.theme_text_rss_menu));			//分享文字颜色
	        this.collectionText.setTextColor(this.readView.getHostActivity().getResources().getColor(R.color.theme_text_rss_menu));	//收藏文字颜色
	        
			// articleData holds display text under commentsStr, shareStr and collectionStr, and
			// numeric strings under comments, share and collection.
			if (this.readView.articleData != null) {
				commentText.setText(this.readView.articleData.getString("commentsStr"));
				shareText.setText(this.readView.articleData.getString("shareStr"));
				collectionText.setText(this.readView.articleData.getString("collectionStr"));
				try {
					// For example, a comments value of "12" gives commentCount 12. A non-numeric
					// value silently stops parsing at that field.
					commentCount = Long.parseLong(this.readView.articleData.getString("comments"));
					shareCount = Long.parseLong(this.readView.articleData.getString("share"));
					collectionCount = Long.parseLong(this.readView.articleData.getString("collection"));
				} catch (Exception e) {
				}
			}
			// A disabled collection takes precedence: the entry is disabled and shows the
			// unclickable icon. Otherwise a favourite shows the down icon and has its count raised
			// from 0 to 1. Any other article shows the up icon.
			if (CollectionManager.getInstance().isCollectDisabled(articleId)) {
				this.enshrineLayout.setEnabled(false);
				this.collectionButton.setBackgroundResource(R.drawable.rss_collection_unclick);
			} else if (CollectionManager.getInstance().isFavorite(articleId)) {
				if (collectionCount == 0) {
					collectionCount = 1;
				}
				this.collectionButton.setBackgroundResource(R.drawable.rss_collection_down);
			} else {
				this.collectionButton.setBackgroundResource(R.drawable.rss_collection_up);
			}
			
			this.commentButton.setBackgroundResource(R.drawable.rss_comment_up);
			this.shareButton.setBackgroundResource(R.drawable.rss_share_up);
			this.moreButton.setBackgroundResource(R.drawable.rss_more_up);
			this.backButton.setBackgroundResource(R.drawable.catalogue_close_up);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 初始化更多菜单
	 */
	private void initMorePanel(View view) {
		// Starts false on every build, so the first tap on the more entry shows the panel.
		this.moreMenuShown = false;
		this.moreMenuLayout = (LinearLayout) view.findViewById(R.id.menu_more_layout);
		this.sizeSmallView = (TextView) view.findViewById(R.id.size_small);
		this.sizeMiddleView = (TextView) view.findViewById(R.id.size_middle);
		this.sizeLargerView = (TextView) view.findViewById(R.id.size_larger);
		this.sizeLargestView = (TextView) view.findViewById(R.id.size_largest);
		this.nightText = (TextView) view.findViewById(R.id.rss_night_textview);
		
		/**字体-小*/
		this.sizeSmallView.setBackgroundDrawable(createStateDrawable(this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_up), this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_down)));
		/**字体-中*/
		this.sizeMiddleView.setBackgroundDrawable(createStateDrawable(this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_up), this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_down)));
		/**字体-大*/
		this.sizeLargerView.setBackgroundDrawable(createStateDrawable(this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_up), this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_down)));
		/**字体-超大*/
		this.sizeLargestView.setBackgroundDrawable(createStateDrawable(this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_up), this.readView.getHostActivity().getResources().getDrawable(R.drawable.rss_more_menu_text_down)));

		// Saved settings default to day style and normal size, so the menu starts there when
		// nothing has been saved.
		this.nightStyleOn = ReadingJoyApp.sysService.getBoolean("rss_night_style", false);
		this.textSize = ReadingJoyApp.sysService.getString("rss_text_size", "normal");
		
		this.sizeSmallView.setOnClickListener(new FontSmallerClickListener(this));
		this.sizeMiddleView.setOnClickListener(new FontNormalClickListener(this));
		this.sizeLargerView.setOnClickListener(new FontLargerClickListener(this));
		this.sizeLargestView.setOnClickListener(new FontLargestClickListener(this));
		this.nightStyleLayout.setOnClickListener(new NightStyleToggleListener(this));

		// With no WebView, neither the script nor the night label is updated. The label keeps the
		// layout's own look, while nightStyleOn still holds the saved value.
		if (this.readView.webView != null) {
			if (nightStyleOn) {
				this.readView.webView.loadUrl("javascript:styleMode('nightStyle')");
				this.nightText.setBackgroundResource(R.drawable.rss_more_menu_text_down);
				this.nightText.setText("开");
			} else {
				this.readView.webView.loadUrl("javascript:styleMode('dayStyle')");
				this.nightText.setBackgroundResource(R.drawable.rss_more_menu_text_up);
				this.nightText.setText("关");
			}
		}
		// Replays the saved size into the page and highlights its button. This also writes the
		// same value back to settings.
		updateTextSizeState();
	}
	
	
	private void initMenu(Context context) {
		// Clears existing children first so that a rebuild does not stack a second copy of the
		// layout.
		removeAllViews();
		View view = View.inflate(context, R.layout.rss_read_menu, null);
		if (view != null) {
			this.commentLayout = (LinearLayout) view.findViewById(R.id.rss_comment_layout);
			this.shareLayout = (LinearLayout) view.findViewById(R.id.rss_share_layout);
			this.enshrineLayout = (LinearLayout) view.findViewById(R.id.rss_enshrine_layout);
			this.moreLayout = (FrameLayout)view.findViewById(R.id.rss_more_layout);
			this.backLayout = (FrameLayout) view.findViewById(R.id.rss_back_layout);
			this.nightStyleLayout = (LinearLayout) view.findViewById(R.id.rss_night_style);
			this.bottomMenuLayout = (LinearLayout)view.findViewById(R.id.bottom_menu_linearlayout);
			this.bottomMenuLayout.setBackgroundResource(R.drawable.bottom_bg);
			
			// articleId must be set here, before initActionViews queries CollectionManager with
			// it.
			if (this.readView.articleData != null) {
				articleId = this.readView.articleData.getString("id");
			}
			
			// Order matters: the two later steps use the containers found above, and initMorePanel
			// needs nightStyleLayout.
			initLines(view);
			initActionViews(view);
			initMorePanel(view);

			// A touch that reaches the root, that is, one no child consumed, hides the more panel.
			view.setOnTouchListener(new MoreMenuHideTouchListener(this));
			addView(view);
		}
	}

	/**
	 * Resets all four size buttons to up, then handles the one that matches textSize: it
	 * highlights that button, sends setFont to the page if a WebView exists, and saves the value
	 * under rss_text_size. For example, "larger" sets only sizeLargerView down, runs
	 * setFont('larger') and stores larger.
	 */
	final void updateTextSizeState() {
		this.sizeSmallView.setBackgroundResource(R.drawable.rss_more_menu_text_up);
		this.sizeMiddleView.setBackgroundResource(R.drawable.rss_more_menu_text_up);
		this.sizeLargerView.setBackgroundResource(R.drawable.rss_more_menu_text_up);
		this.sizeLargestView.setBackgroundResource(R.drawable.rss_more_menu_text_up);
				
		// The isEmpty guard sends a null or empty textSize past every branch, so all buttons stay
		// up.
		if (!TextUtils.isEmpty(textSize) && textSize.equals("smaller")) {
			if (this.readView.webView != null) this.readView.webView.loadUrl("javascript:setFont('smaller')");
			this.sizeSmallView.setBackgroundResource(R.drawable.rss_more_menu_text_down);
			ReadingJoyApp.sysService.putString("rss_text_size", "smaller");
		} else if (!TextUtils.isEmpty(textSize) && textSize.equals("normal")) {
			if (this.readView.webView != null) this.readView.webView.loadUrl("javascript:setFont('normal')");
			this.sizeMiddleView.setBackgroundResource(R.drawable.rss_more_menu_text_down);
			ReadingJoyApp.sysService.putString("rss_text_size", "normal");
		}else if (!TextUtils.isEmpty(textSize) && textSize.equals("larger")) {
			if (this.readView.webView != null) this.readView.webView.loadUrl("javascript:setFont('larger')");
			this.sizeLargerView.setBackgroundResource(R.drawable.rss_more_menu_text_down);
			ReadingJoyApp.sysService.putString("rss_text_size", "larger");
		}else if (!TextUtils.isEmpty(textSize) && textSize.equals("largest")) {
			if (this.readView.webView != null) this.readView.webView.loadUrl("javascript:setFont('largest')");
			this.sizeLargestView.setBackgroundResource(R.drawable.rss_more_menu_text_down);
			ReadingJoyApp.sysService.putString("rss_text_size", "largest");
		}
	}

	/**
	 * Replaces the displayed texts and the parsed counts. The share label and shareCount both come
	 * from fwpv, while the collection label uses the separate collectionText argument.
	 */
	public void setCounts(String articleId, String reprintNum, String collectionNum, String commentNum, String fwpv, String collectionText) {
		this.commentText.setText(commentNum);
		this.shareText.setText(fwpv);
		this.collectionText.setText(collectionText);
		// Parsing stops at the first non-numeric value. For example, collectionNum "abc" leaves
		// all three counts unchanged, while the labels above are already updated.
		try {
			this.collectionCount = Long.parseLong(collectionNum);
			this.shareCount = Long.parseLong(fwpv);
			this.commentCount = Long.parseLong(commentNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pressed is shown while the view is pressed and enabled, normal otherwise. The empty state set
	 * matches everything, so it must be added last or pressed is never picked.
	 */
	public StateListDrawable createStateDrawable(Drawable normal,Drawable pressed) {
		StateListDrawable listDrawable = new StateListDrawable();
		int[] pressedState = {android.R.attr.state_pressed,android.R.attr.state_enabled};
		listDrawable.addState(pressedState,pressed);
		listDrawable.addState(new int[]{},normal);
		return listDrawable;
	}
	/**
	 * Updates only the label and leaves collectionCount as it was.
	 */
	public void setCollectionText(String collectionText){
		this.collectionText.setText(collectionText);
	}
}
