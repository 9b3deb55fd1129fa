/*
 * Builds the rows of a book shelf ListView from a list of BookItem entries, where each entry's
 * flagType picks one of eight card kinds: note, book, recommend title, recommend book, blank,
 * record or classify, upload tip, and total. Every row inflates the same layout, which holds all
 * eight sections. getView reuses or creates a row, has the matching find method cache that kind's
 * child views in an ItemViewHolder, shows only that kind's section, and then calls the matching
 * bind method. Section headers come from the parallel sectionTitles and sectionPositions lists,
 * which setData or applyData replace together with the row list.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.service.util.DensityUtil;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row views are never specialised per kind, so a recycled row of any kind can serve any other kind
 * once its holder is refreshed in getView.
 */
public abstract class ShelfItemAdapter extends BaseAdapter {

	private final int initialCount = 0;
	/**
	 * Used for inflation, resources and dp conversion, and passed to ScreenUtil.init in the
	 * constructor.
	 */
	Context mContext;
	Handler handler = new ShelfHandler(this);

	public ShelfItemAdapter(Context context, ShelfDataSource dataSource, BookClickHandler bookClickHandler,
			BookDeleter bookDeleter, List<String> sectionTitles,
			List<Integer> sectionPositions, ListView lv, int sourceType) {
		super();
		mContext = context;
		// ScreenUtil must be initialised here because bindBookItem later calls
		// ScreenUtil.getScreenWidth and dipToPx.
		ScreenUtil.init(mContext);
		this.sectionPositions = sectionPositions;
		this.sectionTitles = sectionTitles;
		this.sourceType = sourceType;
		// The field has no initializer, so at construction this check always passes and a fresh
		// list is created. applyData later refills this same list object instead of replacing it.
		if (list == null) {
			list = new ArrayList<BookItem>();
		}
		if (pendingItems == null) {
			pendingItems = new ArrayList<Integer>();
		}
	}

	/**
	 * Rows in display order. getCount, getItem, allSelected and the checkbox state all read this
	 * list by position.
	 */
	List<BookItem> list;
	/**
	 * Ascending row positions where each section starts, parallel to sectionTitles.
	 * getSectionForPosition binary-searches it, so it must stay sorted.
	 */
	private List<Integer> sectionPositions;
	private List<String> sectionTitles;
	private int sourceType;
	private ArrayList<Integer> pendingItems;

	/**
	 * Chooses a placeholder cover from the item's url suffix, checking image, audio, video, page
	 * and package suffixes in that order. Example: "notes.doc" with category "import" gets
	 * default_other, while "a.txt" with the same category falls through to default_image_small.
	 */
	private Drawable getDefaultCover(BookItem item) {
		Drawable result = null;
		try {
			if (result == null) {
				// A null url throws a NullPointerException here, which the Exception handler below
				// turns into default_image_small.
				if (item.url.endsWith(".png") || item.url.endsWith(".jpg")
						|| item.url.endsWith(".gif")) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_pic);
				} else if (item.url.endsWith(".mp3")) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_music);
				} else if (item.url.endsWith(".mp4") || item.url.endsWith(".rm")) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_video);
				} else if (item.url.endsWith("html") || item.url.endsWith(".htm")) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_html);
				} else if (item.url.endsWith(".apk")) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_apk);
				} else if (!item.url.endsWith(".txt") && !item.url.endsWith(".epub")
						&& !item.url.endsWith(".pdf") && !item.url.endsWith(".umd")
						&& !item.url.endsWith(".iyde")
						&& ((mContext).getResources().getString(R.string.str_common_local).equals(item.category)
						|| "import".equals(item.category))) {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_other);
				} else {
					result = ReadingJoyApp.appInstance.getResources().getDrawable(
							R.drawable.default_image_small);
				}
			}
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError no drawable is assigned, so the method returns null after
			// requesting a garbage collection.
			System.gc();
		} catch (Exception e) {
			result = ReadingJoyApp.appInstance.getResources().getDrawable(
					R.drawable.default_image_small);
		}
		return result;
	}

	/**
	 * Inflates the shared row layout and fills a freshly cleared holder with only the views for
	 * this item's kind. A BLANK_FLAG item looks up no views at all.
	 */
	private View createItemView(BookItem bookItem, ItemViewHolder holder) {
		View view = View.inflate(mContext, R.layout.book_shelf_item, null);
		clearHolder(holder);
		holder.flagType = bookItem.flagType;
		if (bookItem.flagType == BookFlagType.IYD_BI_FLAG) {
			findBiJiViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.LATEST_BOOK_FLAG
				|| bookItem.flagType == BookFlagType.SHELF_BOOK_FLAG) {
			findBookViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.RECOMMEND_TITLE_FLAG) {
			findRecommendTitleViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.RECOMMEND_BOOK_FLAG) {
			findRecommendBookViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.BLANK_FLAG) {
		} else if (bookItem.flagType == BookFlagType.HELP_TIP
				|| bookItem.flagType == BookFlagType.CLASSIFY_FLAG) {
			findRecordViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.UPLOAD_HELP_TIP) {
			findUploadViews(view, bookItem, holder);
		} else if (bookItem.flagType == BookFlagType.TOTAL_FLAG) {
			findTotalViews(view, bookItem, holder);
		}
		return view;
	}

	/**
	 * Shows exactly one of the eight section containers for the item's flagType and hides the
	 * other seven. An unlisted flagType leaves the visibility the row already had.
	 */
	private void updateItemVisibility(View view, BookItem bookItem) {
		if (bookItem != null) {
			FrameLayout bijiLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_iydbiji);
			LinearLayout blankLayout = (LinearLayout) view.findViewById(R.id.book_shelf_item_blank);
			RelativeLayout shelfLayout = (RelativeLayout) view.findViewById(R.id.book_shelf_item_shelf);
			FrameLayout recordLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_record);
			FrameLayout recommendLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_recommend);
			FrameLayout recommendTitleLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_recommend_title);
			FrameLayout uploadLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_upload);
			FrameLayout totalLayout = (FrameLayout) view.findViewById(R.id.book_shelf_item_total);
			// 获取分类类型
			if ("最近阅读".equals(UserManager.getShelfTag())) {
				shelfLayout.setPadding(ViewUtils.dipToPx(mContext, 7), 0, ViewUtils.dipToPx(mContext, 7), 0);
			} else {
				shelfLayout.setPadding(ViewUtils.dipToPx(mContext, 7), 0, ViewUtils.dipToPx(mContext, 20), 0);
			}

			if (bookItem.flagType == BookFlagType.IYD_BI_FLAG) {
				bijiLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.LATEST_BOOK_FLAG
					|| bookItem.flagType == BookFlagType.SHELF_BOOK_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.RECOMMEND_TITLE_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.VISIBLE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.RECOMMEND_BOOK_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.VISIBLE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.BLANK_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.VISIBLE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.HELP_TIP
					|| bookItem.flagType == BookFlagType.CLASSIFY_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.VISIBLE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.UPLOAD_HELP_TIP) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.GONE);
			} else if (bookItem.flagType == BookFlagType.TOTAL_FLAG) {
				bijiLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				shelfLayout.setVisibility(View.GONE);
				recordLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
				recommendTitleLayout.setVisibility(View.GONE);
				uploadLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void findBiJiViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.biJiNameView = (TextView) view
				.findViewById(R.id.iyd_biji_item_bookNameTextView);
		holder.biJiMsgView = (TextView) view
				.findViewById(R.id.iyd_biji_item_iydMsg);
		holder.biJiMsg1View = (TextView) view
				.findViewById(R.id.iyd_biji_item_iydMsg1);
	}

	/**
	 * Picks card art by where the item sits in its group: top, bottom, single, or any other value
	 * for middle. Each choice is wrapped with its pressed variant, so the card darkens while
	 * touched.
	 */
	private void setCardBackground(BookItem item, View target) {
		if (item.sectionPosition == ChapterPosition.STRAT_FLAG) {
			target.setBackgroundDrawable(makePressedStateDrawable(mContext,
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_up_up),
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_up_down)));
		} else if (item.sectionPosition == ChapterPosition.END_FLAG) {
			target.setBackgroundDrawable(makePressedStateDrawable(mContext,
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_down_up),
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_down_down)));
		} else if (item.sectionPosition == ChapterPosition.ONLY_ITEM_FLAG) {
			// 单个时
			target.setBackgroundDrawable(makePressedStateDrawable(mContext,
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg),
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down)));
		} else {
			target.setBackgroundDrawable(makePressedStateDrawable(mContext,
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_up),
					ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down)));
		}
	}

	/**
	 * The card background is applied only when the note layout exists in the row.
	 */
	private void bindBiJiItem(BookItem item, View view, ItemViewHolder holder) {
		holder.biJiNameView.setTextColor(mContext.getResources().getColor(R.color.theme_text_common_up));
		holder.biJiMsgView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_content));
		holder.biJiMsg1View.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_content));
		View targetView = view.findViewById(R.id.iydBiJiLayout);
		if (targetView != null) {
			this.setCardBackground(item, targetView);
		}
	}

	/**
	 * Sets the record text to the item's title and gives the card a plain, non-pressable
	 * background chosen by section position.
	 */
	private void bindRecordItem(BookItem data,
			View itemView, ItemViewHolder holder, int position) {
		if (data.flagType == BookFlagType.CLASSIFY_FLAG) {
			holder.recordHelpView.setTextColor(mContext.getResources().getColor(R.color.theme_text_common_title1));
		} else {
			holder.recordHelpView.setTextColor(mContext.getResources().getColor(R.color.theme_text_common_title1));
		}
		holder.recordHelpView.setText(data.title);
		View targetView = itemView.findViewById(R.id.item_record_iydRecordHelpLayout);
		this.setCardBackgroundResource(data, targetView);
	}

	/**
	 * Resets the holder before createItemView looks up views, so fields from no other kind stay
	 * set on a new holder. favorIcon and recommendIcon are not reset here.
	 */
	private void clearHolder(ItemViewHolder holder) {
		holder.placeholderView = null;
		holder.biJiNameView = null;
		holder.biJiMsgView = null;
		holder.biJiMsg1View = null;
		holder.coverImage = null;
		holder.updateNumView = null;
		holder.star1 = null;
		holder.star2 = null;
		holder.star3 = null;
		holder.star4 = null;
		holder.star5 = null;
		holder.scoreLayout = null;
		holder.commentView = null;
		holder.checkBox = null;
		holder.socialFrame = null;
		holder.progressBar = null;
		holder.notDownloadIcon = null;
		holder.coverFrame = null;
		holder.bookNameView = null;
		holder.coverFrame = null;
		holder.recommendTitleView = null;
		holder.recommendHelpView = null;
		holder.recommendButton = null;
		holder.recommendBookName = null;
		holder.optionButton = null;
		holder.recommendComment = null;
		holder.uploadTitleView = null;
		holder.uploadContentView = null;
		holder.recordHelpView = null;
		holder.totalView = null;
	}

	/**
	 * Both entries require state_enabled, so a checkbox that is disabled matches neither and shows
	 * no button image. An unchecked, enabled box gets defaultDrawable and a checked one gets
	 * checkedDrawable.
	 */
	private Drawable makeCheckedStateDrawable(Drawable defaultDrawable,
			Drawable checkedDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled },
				defaultDrawable);
		drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled },
				checkedDrawable);
		return drawable;
	}

	/**
	 * StateListDrawable returns the first entry whose states match. The empty state set matches
	 * everything, so it must be added after the pressed entry or the pressed image would never
	 * show.
	 */
	private StateListDrawable makePressedStateDrawable(Context context,
			Drawable normalDrawable, Drawable pressedDrawable) {
		StateListDrawable checkBoxDrawable = new StateListDrawable();
		checkBoxDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressedDrawable);
		checkBoxDrawable.addState(new int[] {}, normalDrawable);

		return checkBoxDrawable;
	}

	private void findRecordViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.recordHelpView = (TextView) view.findViewById(R.id.item_record_iydRecordHelpTextView);
	}

	/**
	 * Same position-to-art mapping as setCardBackground, but with the unpressed images only and no
	 * pressed-state feedback.
	 */
	private void setCardBackgroundResource(BookItem item, View target) {

		if (item.sectionPosition == ChapterPosition.STRAT_FLAG) {
			target.setBackgroundResource(R.drawable.card_bg_up_up);
		} else if (item.sectionPosition == ChapterPosition.END_FLAG) {
			target.setBackgroundResource(R.drawable.card_bg_down_up);
		} else if (item.sectionPosition == ChapterPosition.ONLY_ITEM_FLAG) {
			//单个时
			target.setBackgroundResource(R.drawable.card_bg);
		} else {
			target.setBackgroundResource(R.drawable.card_bg_mid_up);
		}
	}

	/**
	 * Both upload texts share the title colour. Only the content view gets text, which is the
	 * item's title.
	 */
	private void bindUploadHelpItem(BookItem data,
			View itemView, ItemViewHolder holder, int position) {
		holder.uploadTitleView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_title1));
		holder.uploadContentView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_title1));
		holder.uploadContentView.setText(data.title);
		View targetView = itemView.findViewById(R.id.iydUploadHelpLayout);
		this.setCardBackgroundResource(data, targetView);
	}

	private void findUploadViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.uploadTitleView = (TextView) view.findViewById(R.id.item_upload_helpTitle);
		holder.uploadContentView = (TextView) view.findViewById(R.id.item_upload_helpContent);
	}

	/**
	 * Fills a book row: download progress and badge, section header, favor or recommend icon,
	 * update count, cover image, star rating, edit-mode checkbox, comment and card art. Every
	 * visibility is set on each call because recycled rows keep whatever state the previous item
	 * left.
	 */
	private void bindBookItem(BookItem item, View view,
			ItemViewHolder holder, int position) {
		StateListDrawable option_drawable = makePressedStateDrawable(mContext, ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.book_option_u), ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.book_option_d));
		TextView sectionTitleView = (TextView) view
				.findViewById(R.id.books_item_header_text);
		sectionTitleView.setVisibility(View.GONE);
		if (sourceType != 389
				&& sourceType == 399) {
			holder.notDownloadIcon.setVisibility(View.GONE);
			holder.coverFrame.setVisibility(View.GONE);
		}
		// The cover overlay starts hidden and is shown again only while downloading or when the
		// book is not downloaded.
		holder.coverFrame.setVisibility(View.GONE);
		if (item.downloading) {
			holder.coverFrame.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.progress);
			// Reaching 100 marks the model item as downloaded, so on the next bind the row leaves
			// the downloading state cleanly.
			if (item.progress == 100) {
				item.downloaded = true;
			}
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		if (!item.downloaded && !item.downloading) {
			holder.coverFrame.setVisibility(View.VISIBLE);
			holder.notDownloadIcon.setVisibility(View.VISIBLE);
		} else {
			holder.notDownloadIcon.setVisibility(View.GONE);
		}
		// A header shows only on the first row of a section. Example with sectionPositions [0, 5,
		// 9]: position 5 maps to section 1, which starts at 5, so sectionTitles[1] is shown.
		// Position 7 also maps to section 1, but 1 starts at 5, so no header is shown.
		if (sectionTitles != null && sectionPositions != null) {
			int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				sectionTitleView.setVisibility(View.VISIBLE);
				sectionTitleView.setText(sectionTitles.get(section));
			} else {
				sectionTitleView.setVisibility(View.GONE);
			}
		}
		RelativeLayout shelfLayout = (RelativeLayout) view
				.findViewById(R.id.book_shelf_item_shelf);
		if (item.category != null && item.category.equals("favor")) {
			holder.favorIcon.setVisibility(View.VISIBLE);
			holder.recommendIcon.setVisibility(View.GONE);
		} else if (item.category != null
				&& item.category.equals("推荐")) {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.GONE);
		}

		// The badge shows the count as text only for positive values. Zero or negative counts hide
		// it.
		if (item.updateNum > 0) {
			holder.updateNumView.setVisibility(View.VISIBLE);
			holder.updateNumView.setText(item.updateNum + "");
		} else {
			holder.updateNumView.setVisibility(View.GONE);
		}

		if (sourceType != 389) {
			if (sourceType == 399) {
				holder.notDownloadIcon.setVisibility(View.GONE);
				holder.coverFrame.setVisibility(View.GONE);
			}
		}

		// The same placeholder is shown while loading, for a null or empty coverUrl, and when
		// loading fails. Loaded covers are cached in memory and on disk.
		Drawable defaultCover = getDefaultCover(item);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultCover)
				.showImageForEmptyUri(defaultCover)
				.showImageOnFail(defaultCover)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(item.coverUrl, holder.coverImage, options, null);

		final int width = ScreenUtil.getScreenWidth()
				- ScreenUtil.dipToPx(100);

		if ("import".equals(item.category) || "本机".equals(item.category)) {
			holder.scoreLayout.setVisibility(View.GONE);
		} else {
			// All five stars are reset to gray before filling, because the row may be recycled. A
			// score outside 1 to 5 leaves every star gray. Example: score 3 lights star1 through
			// star3.
			int score = item.rating;
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.star1.setImageResource(R.drawable.star_gray);
			holder.star2.setImageResource(R.drawable.star_gray);
			holder.star3.setImageResource(R.drawable.star_gray);
			holder.star4.setImageResource(R.drawable.star_gray);
			holder.star5.setImageResource(R.drawable.star_gray);

			if (score == 1) {
				holder.star1.setImageResource(R.drawable.star);
			} else if (score == 2) {
				holder.star1.setImageResource(R.drawable.star);
				holder.star2.setImageResource(R.drawable.star);
			} else if (score == 3) {
				holder.star1.setImageResource(R.drawable.star);
				holder.star2.setImageResource(R.drawable.star);
				holder.star3.setImageResource(R.drawable.star);
			} else if (score == 4) {
				holder.star1.setImageResource(R.drawable.star);
				holder.star2.setImageResource(R.drawable.star);
				holder.star3.setImageResource(R.drawable.star);
				holder.star4.setImageResource(R.drawable.star);
			} else if (score == 5) {
				holder.star1.setImageResource(R.drawable.star);
				holder.star2.setImageResource(R.drawable.star);
				holder.star3.setImageResource(R.drawable.star);
				holder.star4.setImageResource(R.drawable.star);
				holder.star5.setImageResource(R.drawable.star);
			}
		}
		holder.bookNameView.setText(item.title);
		View socialView = view.findViewById(R.id.books_item_socialItemFrameLayout);
		// The checkbox shows only when the shelf view exists, is in edit mode, and the item has a
		// non-empty socialId. Its checked state is read from list, not from the passed item.
		if (MemberShelfView.instance != null
				&& MemberShelfView.instance.editMode
				&& item.socialId != null && !item.socialId.equals("")) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox
					.setButtonDrawable(makeCheckedStateDrawable(ReadingJoyApp.appInstance.getResources()
							.getDrawable(R.drawable.checkbox_nosel), ReadingJoyApp.appInstance.getResources()
							.getDrawable(R.drawable.checkbox_sel)));
			holder.checkBox.setChecked(list.get(position).checked);
			// The listener is given the row position and the box, and it is rebuilt on every bind
			// so a recycled row never toggles the wrong entry.
			holder.checkBox.setOnClickListener(new ItemCheckListener(this,
					position, holder.checkBox));
			// Letting children take focus lets the checkbox receive clicks. In the other branch,
			// blocking descendants keeps focus on the list row itself.
			shelfLayout
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// With the frame disabled, the pressed entry of its state drawable, which requires
			// state_enabled, no longer matches, so the card does not darken in edit mode.
			socialView.setEnabled(false);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			shelfLayout
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			if (sourceType != 389) {
				if (sourceType == 399) {
					holder.notDownloadIcon.setVisibility(View.GONE);
					holder.coverFrame.setVisibility(View.GONE);
				}
			}
			socialView.setEnabled(true);
		}

		// For "import" and the second local category, both the comment and the score row are
		// hidden. Other categories show the item's comment.
		if ("import".equals(item.category) || "本机".equals(item.category)) {
			holder.commentView.setVisibility(View.GONE);
			holder.scoreLayout.setVisibility(View.GONE);
		} else {
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.commentView.setVisibility(View.VISIBLE);
			holder.commentView.setText(item.comment);
		}
		// The card art is applied to the social frame, which is the view that edit mode enables
		// and disables above.
		setCardBackground(item, socialView);
	}

	/**
	 * Caches every child view that bindBookItem touches. A book row bound without this lookup
	 * would fail on a null holder field.
	 */
	private void findBookViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.commentView = (TextView) view
				.findViewById(R.id.books_item_bookCommentTextView);
		holder.bookNameView = (TextView) view
				.findViewById(R.id.books_item_bookNameTextView);
		holder.notDownloadIcon = (ImageView) view
				.findViewById(R.id.books_item_bookNotDownload);
		holder.checkBox = (CheckBox) view
				.findViewById(R.id.books_item_bookSelCheckbox);
		holder.updateNumView = (TextView) view
				.findViewById(R.id.books_item_bookUpdateNum);
		holder.progressBar = (CircleProgressBar) view
				.findViewById(R.id.books_item_progressBar);
		holder.coverFrame = (FrameLayout) view
				.findViewById(R.id.books_item_ItemImageCover);
		holder.coverImage = (ImageView) view
				.findViewById(R.id.books_item_ItemImageView01);
		holder.scoreLayout = (LinearLayout) view
				.findViewById(R.id.books_item_score_layout);
		holder.socialFrame = (FrameLayout) view
				.findViewById(R.id.books_item_socialItemFrameLayout);
		holder.favorIcon = (ImageView) view
				.findViewById(R.id.books_item_imageViewFavor);
		holder.recommendIcon = (ImageView) view
				.findViewById(R.id.books_item_imageViewRecommend);
		holder.star1 = (ImageView) view.findViewById(R.id.books_item_star1);
		holder.star2 = (ImageView) view.findViewById(R.id.books_item_star2);
		holder.star3 = (ImageView) view.findViewById(R.id.books_item_star3);
		holder.star4 = (ImageView) view.findViewById(R.id.books_item_star4);
		holder.star5 = (ImageView) view.findViewById(R.id.books_item_star5);
	}

	/**
	 * The recommend title card always uses the middle card image, whatever its section position.
	 * Its add button gets a pressed-state image and a RecommendAddListener.
	 */
	private void bindRecommendTitle(BookItem item, View view, ItemViewHolder holder, int position) {
		holder.recommendTitleView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_title1));
		holder.recommendHelpView.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_content));
		holder.recommendTitleView.setText(item.title);
		holder.recommendHelpView.setText(item.comment);
		holder.recommendButton.setOnClickListener(new RecommendAddListener(this));
		StateListDrawable option_drawable = makePressedStateDrawable(mContext, ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.recommend_add_u), ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.recommend_add_d));

		holder.recommendButton.setImageDrawable(option_drawable);
		View targetView = view.findViewById(R.id.item_recommend_title_recommendTitleLayout);
		targetView.setBackgroundResource(R.drawable.card_bg_mid_up);
	}

	private void findRecommendTitleViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.recommendTitleView = (TextView) view.findViewById(R.id.item_recommend_title_recomendTitle);
		holder.recommendHelpView = (TextView) view.findViewById(R.id.item_recommend_title_recommendTitleHelp);
		holder.recommendButton = (ImageButton) view.findViewById(R.id.item_recommend_title_recommendBtn);
	}

	/**
	 * The option button gets 20dp of left and bottom padding and a listener bound to this specific
	 * item.
	 */
	private void bindRecommendBook(BookItem item, View view, ItemViewHolder holder, int position) {
		holder.recommendBookName.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_title1));
		holder.recommendComment.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_common_content));
		holder.recommendBookName.setText(item.title);
		holder.recommendComment.setText(item.comment);

		StateListDrawable option_drawable = makePressedStateDrawable(mContext, ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.book_option_u), ReadingJoyApp.appInstance
				.getResources().getDrawable(R.drawable.book_option_d));

		holder.optionButton.setImageDrawable(option_drawable);
		int padding = DensityUtil.dipToPx(mContext, 20.0F);
		holder.optionButton.setPadding(padding, 0, 0, padding);
		holder.optionButton.setOnClickListener(new RecommendOptionListener(this, item));
		View targetView = view.findViewById(R.id.item_recommend_recommendBookLayout);
		this.setCardBackground(item, targetView);
	}

	/**
	 * True when every non-null book row (LATEST_BOOK_FLAG or SHELF_BOOK_FLAG) is checked. Other
	 * row kinds are ignored, and an empty list or a list with no book rows returns true.
	 */
	final boolean allSelected() {
		boolean flag = true;
		for (int i = 0; i < list.size(); i++) {
			BookItem item = list.get(i);
			if (item != null
					&& (item.flagType == BookFlagType.LATEST_BOOK_FLAG || item.flagType == BookFlagType.SHELF_BOOK_FLAG)
					&& !item.checked) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	private void findRecommendBookViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.recommendBookName = (TextView) view.findViewById(R.id.item_recommend_bookNameTextView);
		holder.optionButton = (ImageButton) view.findViewById(R.id.item_recommend_bookOptionButton);
		holder.recommendComment = (TextView) view.findViewById(R.id.item_recommend_bookCommentTextView);
	}

	/**
	 * The total row's text becomes clickable through a TotalClickListener, and its card art
	 * follows the section position.
	 */
	private void bindTotalItem(BookItem data, View itemView,
			ItemViewHolder holder, int position) {
		holder.totalView.setTextColor(mContext.getResources().getColor(R.color.tv_common));
		holder.totalView.setOnClickListener(new TotalClickListener(this));
		View targetView = itemView.findViewById(R.id.iydTotalLayout);
		setCardBackgroundResource(data, targetView);
	}

	private void findTotalViews(View view, BookItem bookItem,
			ItemViewHolder holder) {
		holder.totalView = (TextView) view.findViewById(R.id.total_item_textview);
	}

	/**
	 * Returns -1 for an out-of-range section, which bindBookItem never equals a valid position, so
	 * no header is drawn. The bound is checked against sectionTitles but the value is read from
	 * sectionPositions, so both lists must have the same length.
	 */
	private int getPositionForSection(int section) {
		if (section < 0 || section >= sectionTitles.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	/**
	 * Maps a row to the last section starting at or before it. A miss from binarySearch returns
	 * -(insertion point)-1, so -index-2 gives the insertion point minus one. Example with [2, 5]:
	 * row 0 has insertion point 0 and gives section -1, so the row belongs to no section.
	 */
	private int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		int index = Arrays.binarySearch(sectionPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Replaces the rows and sections, then redraws. A null list leaves everything unchanged and
	 * triggers no redraw.
	 */
	public void setData(List<BookItem> list,
			List<String> sectionTitles, List<Integer> sectionPositions) {
		if (list != null) {
			applyData(list, sectionTitles, sectionPositions);
			notifyDataSetChanged();
		}
	}

	/**
	 * Copies the rows into the existing list without notifying observers, so callers must call
	 * notifyDataSetChanged themselves. Under the shelf tag checked here, both section lists are
	 * dropped and no headers are drawn.
	 */
	public void applyData(List<BookItem> list,
			List<String> sectionTitles, List<Integer> sectionPositions) {
		if (list != null) {
			if ("最近阅读".equals(UserManager.getShelfTag())) {
				this.sectionPositions = null;
				this.sectionTitles = null;
			} else {
				this.sectionPositions = sectionPositions;
				this.sectionTitles = sectionTitles;
			}
			this.list.clear();
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItem data = null;
		// A null entry at this position is replaced by a new BLANK_FLAG item, so the row still
		// gets a view with only the blank section shown.
		if (list != null && (list == null || list.get(position) != null)) {
			data = list.get(position);
		} else {
			data = new BookItem();
			data.flagType = BookFlagType.BLANK_FLAG;
		}

		if (data == null) {
			data = new BookItem();
			data.flagType = BookFlagType.BLANK_FLAG;
		}
		ItemViewHolder holder = null;
		View itemView = convertView;
		if (itemView != null) {
			// A recycled row whose kind differs from the new item re-runs the matching find method
			// on the same inflated layout, because all eight sections exist in every row.
			holder = (ItemViewHolder) itemView.getTag();
			if (holder != null && data.flagType != holder.flagType) {
				holder.flagType = data.flagType;
				if (data.flagType == BookFlagType.IYD_BI_FLAG) {
					findBiJiViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.LATEST_BOOK_FLAG
						|| data.flagType == BookFlagType.SHELF_BOOK_FLAG) {
					findBookViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.RECOMMEND_TITLE_FLAG) {
					findRecommendTitleViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.RECOMMEND_BOOK_FLAG) {
					findRecommendBookViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.BLANK_FLAG) {
				} else if (data.flagType == BookFlagType.HELP_TIP
						|| data.flagType == BookFlagType.CLASSIFY_FLAG) {
					findRecordViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.UPLOAD_HELP_TIP) {
					findUploadViews(itemView, data, holder);
				} else if (data.flagType == BookFlagType.TOTAL_FLAG) {
					findTotalViews(itemView, data, holder);
				}
			}
		} else {
			// For a new row, the holder is created, filled by createItemView and stored as the
			// view's tag so later recycling can recover it.
			holder = new ItemViewHolder(this);
			itemView = createItemView(data, holder);
			if (itemView != null) {
				itemView.setTag(holder);
			}
		}
		// Visibility is set before binding so exactly one section is shown for this item's kind.
		// If the recycled view carried no holder, this runs but binding below is skipped.
		this.updateItemVisibility(itemView, data);

		if (holder != null) {
			if (data.flagType == BookFlagType.IYD_BI_FLAG) {
				bindBiJiItem(data, itemView, holder);
			} else if (data.flagType == BookFlagType.LATEST_BOOK_FLAG
					|| data.flagType == BookFlagType.SHELF_BOOK_FLAG) {
				bindBookItem(data, itemView, holder, position);
			} else if (data.flagType == BookFlagType.RECOMMEND_TITLE_FLAG) {
				bindRecommendTitle(data, itemView, holder, position);
			} else if (data.flagType == BookFlagType.RECOMMEND_BOOK_FLAG) {
				bindRecommendBook(data, itemView, holder, position);
			} else if (data.flagType == BookFlagType.BLANK_FLAG) {

			} else if (data.flagType == BookFlagType.HELP_TIP
					|| data.flagType == BookFlagType.CLASSIFY_FLAG) {
				bindRecordItem(data, itemView, holder, position);
			} else if (data.flagType == BookFlagType.UPLOAD_HELP_TIP) {
				bindUploadHelpItem(data, itemView, holder, position);
			} else if (data.flagType == BookFlagType.TOTAL_FLAG) {
				bindTotalItem(data, itemView, holder, position);
			}
		}
		return itemView;
	}
}
