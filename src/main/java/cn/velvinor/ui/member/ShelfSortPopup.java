/*
 * Builds a bottom popup for choosing and managing the user's book groups, and holds the group
 * operations that its listener classes call. init inflates a list with a header and a footer that
 * holds the new-group button and name editor, loads tags from BookDao sorted by TagNameComparator,
 * and wires those listeners, which reach back through this object's package-private fields. Group
 * changes go through BookDao, then each moved book is synced in BookCacheManager, and
 * UserManager's shelf tag is updated when it names the changed group. After a reload, tags must
 * also be passed to the adapter with setList, because the adapter holds its own copy.
 */
package cn.velvinor.ui.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.api.BookGroup;
import cn.velvinor.ui.CheckConfirmPopup;
import cn.velvinor.ui.DismissablePopupWindow;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShelfSortPopup{
	
	DismissablePopupWindow popupWindow;
	ListView listView;
	/**
	 * Source for the name hint and for SortItemLongClickListener's range checks; the adapter holds
	 * a separate list of the same SortTag objects.
	 */
	ArrayList<SortTag> tags;
	SortTagAdapter tagAdapter;
	CheckConfirmPopup confirmPopup;
	/*select sort*/
	private TextView headerTitle;
	private View headerLine;		
	private ImageView addImage;
	
	/*new sort*/
	private TextView newSortButton;  
	private FrameLayout sortNameLayout;
	private ImageView sortNameOk;
	
	LinearLayout newSortLayout;
	FrameLayout editSortNameLayout;
	EditText sortNameEdit;

	private boolean pendingFlag = false;
	/**
	 * Set to true by renameTag and removeTag when the shelf's current tag is affected; nothing in
	 * this class resets it.
	 */
	boolean sortChanged = false;
	
	Context mContext;
	BookEntry currentBook = null;
	/**
	 * Same list object the caller passed in, so moveAllBooksToTag clearing it empties the caller's
	 * selection too.
	 */
	ArrayList<BookEntry> books = null;

	public ShelfSortPopup(Context mContext, BookEntry bookEntry, ArrayList<BookEntry> booksSelected) {
		this.mContext = mContext;
		// init runs before currentBook and books are set, so nothing it calls may read them; rows
		// read currentBook later, when the list lays out.
		init();
		currentBook = bookEntry;
		books = booksSelected;
	}
	
	public void showAtBottom(View parent,int y){
		// A null parent shows nothing; y is the offset up from the bottom edge.
		if(parent != null){
			popupWindow.showAtLocation(parent,Gravity.BOTTOM, 0,y);
		}
	}
	
	final ColorStateList createTagColorList(Context mContext,int defaultColor,int pressedColor,int focusedColor,int selectedColor,int disableColor){
		// Colors line up index by index with the state sets below.
		int color[] = new int[]{pressedColor,selectedColor,focusedColor,disableColor,defaultColor};
		// ColorStateList takes the first state set that matches, so order sets priority: pressed,
		// then selected, focused, disabled (the negated enabled attribute), and the empty set last
		// as the default.
		int[][]  states=new int[][]{new int[]{android.R.attr.state_pressed},new int[]{android.R.attr.state_selected},new int[]{android.R.attr.state_focused},new int[]{-android.R.attr.state_enabled},new int[]{}};
		return new ColorStateList(states,color);
	}
	
	public ArrayList<SortTag> loadTags(){
		ArrayList<SortTag> tags = new ArrayList<SortTag>();
		// The no-tag entry is added first but is sorted along with the groups, so its final place
		// depends on TagNameComparator.
		SortTag tag = new SortTag(this);
		tag.tag = mContext.getString(R.string.books_tag_no_tag);
		tag.owner = UserManager.getUSER();
		tags.add(tag);
		String[] args = {UserManager.getUSER()};
		
		List<BookGroup> groups = null;
		BookDao bookDao = new BookDao();
		try {
			groups = bookDao.getGroups(mContext, UserManager.getUSER());
			if(groups != null){
				for(int i=0 ;i<groups.size();i++)
				{
					SortTag sortTag = new SortTag(this);
					sortTag.tag = groups.get(i).name;
					tags.add(sortTag);
				}
			}
		} catch (Exception e) {
			// A failed lookup keeps whatever tags were added before it, at least the no-tag entry.
			e.printStackTrace();
		}
		
		sortTags(new TagNameComparator(this), tags);
		return tags;
	}
	
	private void sortTags(Comparator<SortTag> comparator, ArrayList<SortTag> tags)
	{
		// The property is set for the whole process, not only for this sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(tags,comparator);
	}
	
	public String getCurrentTag()
	{
		// Returned when the book has no stored row or the lookup throws; without a current book
		// the shelf tag is returned instead, which may be null.
		String tagName = "未分类";
		if(currentBook == null)
		{
			tagName = UserManager.getShelfTag();
		}
		else
		{
			BookDao bookDao = new BookDao();
			try {
				BookEntry book = bookDao.getBook(mContext, currentBook.bookId, UserManager.getUSER());
				if(book != null)
				{
					tagName = book.tag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tagName;
	}
	
	/*单独移动某本图书到分组*/
	final void moveBookToTag(String tag, BookEntry book)
	{
		BookDao bookDao = new BookDao();
		
		// A null book gets a toast and no update.
		if(book == null){
			ToastUtil.createFromResource(R.string.str_shelf_sort_book_null, 1000).show();
			return;
		}
		// A null id is replaced by an empty string on the entry itself before it reaches the DAO
		// and the cache.
		book.bookId = (book.bookId == null)?"":book.bookId;
		// The tag is stored first, then the cache is synced for that id, then a toast names the
		// new tag.
		bookDao.updateTag(mContext, tag, book.bookId, UserManager.getUSER());	
		BookCacheManager.getInstance(mContext).syncBook(book.bookId);
		ToastUtil.createFromText(String.format(mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), tag), 1000).show();
	}
	
	final void moveAllBooksToTag(String tag)
	{
		BookDao bookDao = new BookDao();
		ArrayList<BookEntry> books = this.books;
		// No selection means no update and no toast.
		if(books == null || books.size() == 0)
		{
			return;
		}
		
		for(int i=0;i<books.size();i++)
		{
			BookEntry book = books.get(i);
			book.bookId = (book.bookId == null)?"":book.bookId;
			
			String[] bindArg = new String[3];
			bindArg[0] = tag;
			bindArg[1] = book.bookId;
			bindArg[2] = UserManager.getUSER();
			bookDao.updateTag(ReadingJoyApp.appInstance, tag,book.bookId, UserManager.getUSER());	
			BookCacheManager.getInstance(mContext).syncBook(book.bookId);
		}
		
		// Cleared only after every book is moved, and the toast is shown once for the whole batch.
		books.clear();
		ToastUtil.createFromText(String.format(mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), tag), 1000).show();
	}
	
	/*重命名分类*/
	final void renameTag(String oldTag, String tag)
	{
		BookDao bookDao = new BookDao();
		// The group row is renamed first. If the rename fails, or the current tag or oldTag is null,
		// the method returns before any book is retagged and shows no toast.
		int renameResult = bookDao.updateGroupName(mContext, oldTag, tag,UserManager.getUSER());
		// Loading is stopped whether or not the rename succeeded.
		if(MemberShelfView.instance != null)
		{
			MemberShelfView.instance.stopLoading();
		}
		if(renameResult == -1 || UserManager.getShelfTag() == null || oldTag == null)
		{
			return;
		}
		
		// Marks the shelf for change when it is showing the group being renamed.
		if(UserManager.getShelfTag().contentEquals(oldTag))
		{
			sortChanged = true;
		} 
		// Books still carry the old name at this point, so they are found by oldTag and each is
		// retagged and synced.
		ArrayList<BookEntry> bookEntries = ShelfBookStore.getBooksByTag(oldTag);
		for(int i=0;bookEntries != null && i<bookEntries.size();i++)
		{
			BookEntry book = bookEntries.get(i);
			book.bookId = (book.bookId == null)?"":book.bookId;
			bookDao.updateTag(mContext, tag, book.bookId, UserManager.getUSER());    
			BookCacheManager.getInstance(mContext).syncBook(book.bookId);
		}
		
		if(UserManager.getShelfTag() == null || oldTag == null)
		{
			return;
		}
		if(UserManager.getShelfTag().contentEquals(oldTag))
		{
			// Keeps the shelf showing the same group under its new name.
			UserManager.setShelfTag(tag);
		}
		
		if(renameResult != -1)
		{
			ToastUtil.createFromResource(R.string.str_shelf_modifiy_classify, Toast.LENGTH_SHORT).show();
		}
	}
	/*新建分类*/
	final boolean createTag(String tag)
	{
		BookDao bookDao = new BookDao();
		// Returns the DAO result so SortNameOkListener can pick its success or failure toast;
		// loading is stopped in both cases.
		boolean created = bookDao.createGroup(mContext, tag,0,false);
		if(MemberShelfView.instance != null)
		{
			MemberShelfView.instance.stopLoading();
		}
		return created;
	}
	
	/*删除分类: 将该分类的图书移动到未分类中*/
	final void removeTag(String oldTag)
	{
		BookDao bookDao = new BookDao();
		// The group row is removed before its books are moved, and loading stops even if oldTag or
		// the shelf tag is null.
		bookDao.removeGroup(mContext, oldTag,UserManager.getUSER());
		if(MemberShelfView.instance != null)
		{
			MemberShelfView.instance.stopLoading();
		}
		if(UserManager.getShelfTag() == null || oldTag == null)
		{
			return;
		}
		
		// The shelf must refresh if it shows the removed group or "未分类", because that group gains
		// the moved books.
		if(UserManager.getShelfTag().contentEquals(oldTag) || UserManager.getShelfTag().contentEquals("未分类"))
		{
			sortChanged = true;
		} 
		ArrayList<BookEntry> bookEntries = ShelfBookStore.getBooksByTag(oldTag);
		for(int i=0;bookEntries != null && i<bookEntries.size();i++)
		{
			BookEntry book = bookEntries.get(i);
			book.bookId = (book.bookId == null)?"":book.bookId;
			// Books of the removed group go to the literal "未分类" tag, with one update and one
			// cache sync per book.
			bookDao.updateTag(mContext, "未分类", book.bookId, UserManager.getUSER());
			BookCacheManager.getInstance(mContext).syncBook(book.bookId);
		}
		
		if(oldTag == null || UserManager.getShelfTag() == null)
		{
			return;
		}
		
		//如果删除的分组是当前分组，则做相应改变
		if(oldTag.contentEquals(UserManager.getShelfTag()))
		{
			// A shelf showing the removed group falls back to "未分类".
			UserManager.setShelfTag("未分类");
		}
		
		ToastUtil.createFromText("已经删除" + oldTag, 1000).show();
	}
	
	/*新建分类的名字是否是非法的*/
	final boolean isReservedTag(String tagName)
	{
		// Null or empty counts as reserved, so SortNameOkListener rejects it before checking for
		// duplicates.
		if(tagName == null || tagName.contentEquals(""))
		{
			return true;
		}
		
		// Names equal to any of three built-in labels are reserved; the match is exact, without
		// trimming.
		if(tagName.contentEquals(mContext.getText(R.string.books_tag_no_tag).toString()) ||
		   tagName.contentEquals(mContext.getText(R.string.books_tag_total).toString()) ||
		   tagName.contentEquals(mContext.getText(R.string.str_shelf_tag_upload).toString()))
		{
			return true;
		}
		
		return false;
	}
	
	//分类名字是否已出现过
	final boolean tagExists(String tagName)
	{
		// Null or empty never counts as existing.
		if(tagName == null || tagName.contentEquals(""))
		{
			return false;
		}
		
		try {
			BookDao bookDao = new BookDao();
			// Reads the stored groups rather than the tags list, so a name is checked against the
			// database even if the list is stale.
			List<BookGroup> groups = bookDao.getGroups(ReadingJoyApp.appInstance,UserManager.getUSER());
			if(groups == null)
			{
				return false;
			}
			for(int i=0;i<groups.size();i++)
			{
				BookGroup bookGroup = groups.get(i);
				if(bookGroup == null)
				{
					continue;
				}
				
				if(tagName.contentEquals(bookGroup.name))
				{
					return true;
				}
			}
		} catch (Exception e) {
			// A failed query is printed and counts as not existing.
			e.printStackTrace();
		}
		return false;
	}
	
	final void hideKeyboard(){
		InputMethodManager imm=(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(popupWindow.getContentView().getWindowToken(), 0);
	}
	final void updateNewTagHint(){
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 0;i < tags.size();i++){
			// Only trimmed names made of the prefix followed by digits count; substring(4) drops
			// the four-character prefix, leaving the number.
			if(tags.get(i).tag.trim().matches("(新建分类)[0-9]+")){
				list.add(Integer.parseInt(tags.get(i).tag.trim().substring(4, tags.get(i).tag.trim().length())));
			}
		}
		
		int hint_tail = 1;
		
		Collections.sort(list,new IntegerComparator(this));
		// Starting from the smallest number, hint_tail climbs while the next number is exactly one
		// more, then takes one past the last number of that run. E.g. [1,2,5] gives 3 and [3,4]
		// gives 5; an empty list keeps 1.
		if(list.size() > 0){
			hint_tail = list.get(0);
			for(int i=0;i<list.size();i++){
				if(i+1 < list.size()){
					if(list.get(i+1) == hint_tail+1){
						hint_tail++;
					}
				}else{
					hint_tail++;
					break;
				}				
			}
		}
		String new_tag = "新建分类" + hint_tail;
		sortNameEdit.setHint(new_tag);
	}
	
	final StateListDrawable createCheckBoxDrawable(){
		StateListDrawable checkbox_bg=new StateListDrawable();
		Drawable draw_normal=mContext.getResources().getDrawable(R.drawable.shelf_name_u);
		Drawable draw_pressed=mContext.getResources().getDrawable(R.drawable.aaa);
		// StateListDrawable picks the first matching state, so the empty default set must stay
		// last; pressed and selected share one image.
		checkbox_bg.addState(new int[]{android.R.attr.state_pressed}, draw_pressed);
		checkbox_bg.addState(new int[]{android.R.attr.state_selected}, draw_pressed);
		checkbox_bg.addState(new int[]{}, draw_normal);
		return checkbox_bg;
	}
	
	@SuppressLint("NewApi")
	private void init() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.sort_select_layout, null);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		listView = (ListView)view.findViewById(R.id.sort_listview);
		// Inflating with the list as parent but not attached gives the header the list's layout
		// params.
		View header = inflater.inflate(R.layout.sort_header , listView,false);
		headerTitle = (TextView)header.findViewById(R.id.title);
		headerLine = header.findViewById(R.id.menu_line);
		headerLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));		
		headerTitle.setTextColor(mContext.getResources().getColor(R.color.theme_text_sort_down));
		// Header and footer are added before setAdapter, which older platform versions require.
		listView.addHeaderView(header);
		
		FrameLayout footerView=(FrameLayout)inflater.inflate(R.layout.sort_new, listView,false);
		/*new sort*/
		addImage = (ImageView)footerView.findViewById(R.id.add_image);
		newSortLayout = (LinearLayout)footerView.findViewById(R.id.new_sort_layout);
		newSortButton = (TextView)footerView.findViewById(R.id.new_sort_button);
		/*new sort name*/
		editSortNameLayout=(FrameLayout)footerView.findViewById(R.id.edit_sort_name_layout);
		sortNameEdit=(EditText)footerView.findViewById(R.id.sort_name_edittext);
		sortNameLayout = (FrameLayout)footerView.findViewById(R.id.sort_name_layout);
		sortNameOk = (ImageView)footerView.findViewById(R.id.sort_name_ok);
		/*color*/	
		newSortButton.setTextColor(createTagColorList(mContext, mContext.getResources().getColor(R.color.theme_text_sort_down), mContext.getResources().getColor(R.color.theme_text_sort_up), mContext.getResources().getColor(R.color.theme_text_sort_down), mContext.getResources().getColor(R.color.theme_text_sort_down), mContext.getResources().getColor(R.color.theme_text_sort_down)));		
		
		sortNameEdit.setBackgroundResource(R.drawable.editname_button_u);
		sortNameEdit.setTextColor(mContext.getResources().getColor(R.color.theme_text_sort_down));
		sortNameOk.setBackgroundResource(R.drawable.bg_sort_name_ok);
		
		listView.addFooterView(footerView);
		
		
		tags = loadTags();
		tagAdapter = new SortTagAdapter(this, tags);
		listView.setAdapter(tagAdapter);
		
		//设置长按事件
		listView.setOnItemLongClickListener(new SortItemLongClickListener(this));
		
		
		int rId = mContext.getResources().getColor(R.color.theme_bg_pop_division_line);
		GradientDrawable d = new GradientDrawable();
		// A dashed 1-pixel line: 20-pixel dashes with 10-pixel gaps in the division-line color.
		d.setStroke(1 ,rId, 20f, 10f);
		d.setShape(GradientDrawable.LINE);
		listView.setDivider(d);
		listView.setDividerHeight(1);
		
		//确认
		sortNameLayout.setOnClickListener(new SortNameOkListener(this));
		//new sort
		newSortLayout.setOnClickListener(new NewSortClickListener(this));
		
		popupWindow = new DismissablePopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);	
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the window on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		
		//当隐藏menu 的时候，隐藏软键盘
		popupWindow.setOnDismissListener(new SoftInputHider(this));
		// The popup takes keyboard input from its focusable views and resizes when the keyboard
		// appears.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// setLayerType exists from API 11, so API 11 and later use the software layer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
	}

}
