/*
 * Supplies the member shelf grid with its cells: getItemView inflates or reuses a cell, and
 * bindItem maps one GridBookItem's download, update, favorite, recommend and selection fields onto
 * its views and starts the cover load through ImageLoader. The item list is shared with
 * CheckBoxClickListener, which writes each item's selected flag and calls isAllSelected to choose
 * the select-all label. Edit mode is read from MemberShelfView.instance at bind time, so existing
 * cells change only after they are bound again. Data enters through updateItems or replaceItems,
 * which clear and refill the same list object.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookFlagType;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.ui.shelf.ColumnGridAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the member shelf. It binds GridBookItem items to recycled grid_shelf_item cells
 * through a GridItemHolder.
 */
public class MemberGridAdapter extends ColumnGridAdapter {

	private final int baseIndex = 0;

	Context mContext;
	/**
	 * Package-visible so CheckBoxClickListener can read and write selected flags; it may hold null
	 * entries, which isAllSelected skips and bindItem leaves unbound.
	 */
	List<GridBookItem> list;
	private ArrayList<Integer> selectedPositions;

	/**
	 * Handler's no-argument constructor ties it to the looper of the thread that constructs this
	 * adapter.
	 */
	Handler handler = new ImageLoadHandler(this);

	/**
	 * Item count seen by the previous getItemCount call; starts at 0.
	 */
	private int lastCount;
	
	public MemberGridAdapter(Context context,
			ShelfDataSource shelfDataSource,
			BookClickHandler bookClickHandler, BookDeleter bookDeleter,
			ListView lv, int columns) {
		super(context);
		this.mContext = context;
		ScreenUtil.init(this.mContext);
		// Always true here, so a fresh empty list is made; replaceItems later clears and refills
		// this same object rather than replacing it.
		if(list == null) list = new ArrayList<GridBookItem>();
		if(selectedPositions == null) selectedPositions = new ArrayList<Integer>();
	}
	
	/**
	 * Chooses the placeholder by the suffix of data.url, tested in order, e.g. "song.mp3" gives
	 * default_music and "page.html" gives default_html; a null url throws inside the try and ends
	 * at default_image_small.
	 */
	private Drawable getDefaultCover(final GridBookItem data){
		Drawable defDrawable = null;
		try {
			if (defDrawable == null) {
				if (data.url.endsWith(".png") || data.url.endsWith(".jpg") || data.url.endsWith(".gif")){
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_pic);
				}else if (data.url.endsWith(".mp3")) {
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_music);
				}else if (data.url.endsWith(".mp4") || data.url.endsWith(".rm")) {
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_video);
				}else if (data.url.endsWith("html") || data.url.endsWith(".htm")) {
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_html);
				}else if (data.url.endsWith(".apk")) {
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_apk);
				}else if ((!data.url.endsWith(".txt") && !data.url.endsWith(".epub") && !data.url.endsWith(".pdf") && 
						!data.url.endsWith(".umd") && !data.url.endsWith(".iyde")) && (mContext.getResources().getString(R.string.str_common_local).equals(data.sourceType) || "import".equals(data.sourceType))){
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_other);
				}else{
					defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_image_small);
				}
			}
		}catch (OutOfMemoryError e) {
			System.gc();
			defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_image_small);
		}catch (Exception e) {
			defDrawable = ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.default_image_small);
		}
		return defDrawable;
	}

	/**
	 * Only the start and end flags get their own backgrounds; ONLY_ITEM_FLAG, any other value and
	 * null all use the middle one.
	 */
	private void setItemBackground(final GridBookItem data, final View parentView) {
		if(data.cornerFlag == ChapterPosition.STRAT_FLAG){
			parentView.setBackgroundResource(R.drawable.bg_member_grid_view_start);
		}else if(data.cornerFlag == ChapterPosition.END_FLAG){
			parentView.setBackgroundResource(R.drawable.bg_member_grid_view_end);
		}else if(data.cornerFlag == ChapterPosition.ONLY_ITEM_FLAG){
			parentView.setBackgroundResource(R.drawable.bg_member_grid_view_mid);
		}else{
			parentView.setBackgroundResource(R.drawable.bg_member_grid_view_mid);
		}
	}

	/**
	 * Runs for fresh and recycled cells alike, so the cover overlay is hidden first and each later
	 * step writes its views again rather than trusting what the cell showed for an earlier item.
	 */
	private void bindItem(final GridBookItem data, final View parentView,
			final GridItemHolder gridItemHolder, final int position) {
		// A null entry returns at once, leaving the cell's views unchanged.
		if(data == null || gridItemHolder == null) return;
		gridItemHolder.imageCover.setVisibility(View.GONE);
		// Download state picks the overlay: downloading shows the progress ring, neither
		// downloading nor downloaded shows the not-downloaded icon, and downloaded keeps the
		// overlay hidden.
		if(data.downloading){
			gridItemHolder.imageCover.setVisibility(View.VISIBLE);
			gridItemHolder.notDownloadIcon.setVisibility(View.GONE);
			gridItemHolder.progressBar.setVisibility(View.VISIBLE);
			gridItemHolder.progressBar.setProgress(data.progress);
			// At 100 the item itself is marked downloaded and the overlay hidden again, after the
			// ring was already set to 100.
			if(data.progress == 100){
				data.downloaded = true;
				gridItemHolder.imageCover.setVisibility(View.GONE);
			}
		}else if(!data.downloaded && !data.downloading){
			gridItemHolder.imageCover.setVisibility(View.VISIBLE);
			gridItemHolder.notDownloadIcon.setVisibility(View.VISIBLE);
			gridItemHolder.progressBar.setVisibility(View.GONE);
		}else if(data.downloaded){
			gridItemHolder.imageCover.setVisibility(View.GONE);
		}else{
			gridItemHolder.progressBar.setVisibility(View.GONE);
		}

		// A positive count shows as text, e.g. 3 shows "3"; zero or a negative count hides the
		// badge.
		if (data.updateNum > 0){
			gridItemHolder.updateNumView.setVisibility(View.VISIBLE);          
			gridItemHolder.updateNumView.setText(data.updateNum + "");
		}else{
			gridItemHolder.updateNumView.setVisibility(View.GONE);
		}

		if (data.favorite){
			gridItemHolder.favorIcon.setVisibility(View.VISIBLE);
		}else{
			gridItemHolder.favorIcon.setVisibility(View.GONE);
		}
		
		if (data.recommended){
			gridItemHolder.recommendIcon.setVisibility(View.VISIBLE);
		}else{
			gridItemHolder.recommendIcon.setVisibility(View.GONE);
		}
		// One placeholder serves as the loading, empty-URI and failure image, and loaded covers
		// are cached in memory and on disk.
		final Drawable errDrawable = getDefaultCover(data);
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(errDrawable).showImageForEmptyUri(errDrawable).showImageOnFail(errDrawable)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// Any url containing "iydBiJi" has its coverUrl overwritten with the configured image, and
		// the item keeps that value after this bind.
		if(!TextUtils.isEmpty(data.url) && data.url.indexOf("iydBiJi") != -1){
			data.coverUrl = ConfigService.getImageUri("gridshelf_iydbiji");
		}
		ImageLoader.getInstance().displayImage(data.coverUrl, gridItemHolder.itemImage, displayImageOptions,null);
		// A null or empty bookName shows the note label instead.
		if (!TextUtils.isEmpty(data.bookName))
			gridItemHolder.nameView.setText(data.bookName);
		else
			gridItemHolder.nameView.setText(mContext.getResources().getString(R.string.str_shelf_iyd_note));
		
		// The checkbox appears only when the shelf view exists, is in edit mode and the item has
		// non-empty extraInfo; in every other case the checkbox layout is hidden.
		if(MemberShelfView.instance != null && MemberShelfView.instance.editMode && data.extraInfo != null && !data.extraInfo.equals("")){
			gridItemHolder.checkBoxLayout.setVisibility(View.VISIBLE);
			gridItemHolder.notDownloadIcon.setVisibility(View.GONE);
			gridItemHolder.selectCheckBox.setButtonDrawable(
					createCheckDrawable(ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.grid_shelf_checkbox_up), 
							ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.checkbox_sel)));
			// The checked state comes from the list entry at position, the same entry getItemView
			// passed as data, so a recycled cell shows its new item's selection.
			gridItemHolder.selectCheckBox.setChecked(list.get(position).selected);
			final CheckBox selectCheckBox = gridItemHolder.selectCheckBox;
			// New listeners are attached on each bind so a recycled checkbox reports the position
			// it now shows; the no-op listener makes the checkbox frame absorb taps around the
			// box.
			gridItemHolder.checkBoxLayout.setOnClickListener(new NoopClickListener(this));
			gridItemHolder.selectCheckBox.setOnClickListener(new CheckBoxClickListener(this, position, selectCheckBox));
			// In edit mode the cover is disabled and its descendants may take focus so the
			// checkbox gets input; outside edit mode descendants are blocked and the cover is
			// enabled again.
			gridItemHolder.coverLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			gridItemHolder.coverLayout.setEnabled(false);
		}else{
			gridItemHolder.checkBoxLayout.setVisibility(View.GONE);
			gridItemHolder.coverLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			gridItemHolder.coverLayout.setEnabled(true);
		}
		
		setItemBackground(data, parentView);

	}
	
	/**
	 * Both entries require state_enabled, so a disabled checkbox matches neither of them.
	 */
	private Drawable createCheckDrawable(final Drawable unChecked, final Drawable checked){
		final StateListDrawable btnDrawable = new StateListDrawable();
		btnDrawable.addState(new int[]{-android.R.attr.state_checked,android.R.attr.state_enabled}, unChecked);
		btnDrawable.addState(new int[]{android.R.attr.state_checked,android.R.attr.state_enabled}, checked);
		return btnDrawable;
	}
	
	
	/**
	 * Only LATEST_BOOK_FLAG and SHELF_BOOK_FLAG items must be selected; nulls and other types are
	 * ignored, so an empty list or one with only other types returns true.
	 */
	final boolean isAllSelected(){
		for(int i = 0; i < list.size(); i++){
			GridBookItem data = list.get(i);
			if(data == null) continue;
			if((data.bookType == BookFlagType.LATEST_BOOK_FLAG 
					|| data.bookType == BookFlagType.SHELF_BOOK_FLAG) && !data.selected){
				return false;
			}
		}
		return true;
	}
	
	// Index of the first null element, or -1 if there is none.
	private int findEmptySlot() {
		// An empty slot is a null element; an item without a bookName is the note item and stays.
		try{
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == null) {
					return i;
				}
			}	
		}catch(Exception e){
			// Any exception while scanning is logged and reported as no empty slot.
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		GridBookItem mData = list.get(position);
		GridItemHolder gridItemHolder = null;
		// Recycled views already carry their holder as tag, so the child lookups below run only
		// when a cell is first inflated.
		if(convertView != null){
			gridItemHolder = (GridItemHolder)convertView.getTag();
		}else{
			convertView = View.inflate(mContext, R.layout.grid_shelf_item, null);
			gridItemHolder = new GridItemHolder();
			gridItemHolder.nameView = (TextView) convertView
					.findViewById(R.id.book_name);
			
			gridItemHolder.selectCheckBox = (CheckBox)convertView.findViewById(R.id.book_sel_checkbox);
			gridItemHolder.checkBoxLayout = (FrameLayout) convertView.findViewById(R.id.book_sel_checkbox_layout);
	        gridItemHolder.updateNumView = (TextView) convertView.findViewById(R.id.book_update_num);
			gridItemHolder.notDownloadIcon = (ImageView) convertView.findViewById(R.id.books_item_bookNotDownload);
	        gridItemHolder.imageFrameLayout = (FrameLayout) convertView.findViewById(R.id.books_item_imageFrameLayout);
	        gridItemHolder.itemImage = (ImageView) convertView.findViewById(R.id.books_item_ItemImageView);
	        gridItemHolder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.books_item_progressBar);
	        gridItemHolder.coverLayout = (FrameLayout) convertView.findViewById(R.id.cover_layout);
	        gridItemHolder.imageCover = (FrameLayout) convertView.findViewById(R.id.books_item_ItemImageCover);
	        gridItemHolder.favorIcon = (ImageView) convertView.findViewById(R.id.image_favor);
	        gridItemHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.books_item_imageViewRecommend);
			convertView.setTag(gridItemHolder);
		}

		// Binding runs on both paths, since a recycled cell still shows its previous item.
		bindItem(mData, convertView, gridItemHolder, position);

		return convertView;
	}
	
	/**
	 * A null array leaves the list and view untouched; otherwise the list is rebuilt and the view
	 * refreshed once.
	 */
	public void updateItems(GridBookItem[] newlists) {
		if (newlists == null)
			return;
		replaceItems(newlists);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify; updateItems does. An item without a bookName keeps its place, so [A, B(no
	 * name), C] stays [A, B, C].
	 */
	public void replaceItems(GridBookItem[] newlists) {
		if (newlists == null)
			return;
		// Clearing first means every slot comes from newlists; a null element is appended and then
		// overwritten by the next element, so [A, null, C] becomes [A, C] while a trailing null
		// stays.
		list.clear();
		for (int i = 0; i < newlists.length; i++) {
			int index = findEmptySlot();
			if (index == -1) {
				list.add(newlists[i]);
			} else {
				list.set(index, newlists[i]);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	// Refreshes the view whenever the item count has changed since the last call.
	@Override
	public int getItemCount() {
		// lastCount starts at 0, so the first call with a non-empty list also notifies; the list
		// size is returned either way.
		if(lastCount != list.size()) {
			lastCount = list.size();
			notifyDataSetChanged();
		}
		return list.size();
	}	
}
