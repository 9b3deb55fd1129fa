/*
 * Header bar for the member shelf. It inflates the switch_member_shelf layout into itself, styles
 * the shelf title, member switch and menu areas, attaches their click listeners and shows the
 * cloud account title. The title's maximum width follows the screen width so it leaves room for
 * the menu and icons, and refreshTitle later replaces the title with the current shelf tag.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Map;

public class MemberShelfHeaderView extends FrameLayout {
	private TextView shelfTitleView;
	private RelativeLayout switchBookShelfLayout;
	private LinearLayout switchLayout;
	private RelativeLayout memberSwitchLayout;
	private ImageView navigationIcon;
	private TextView switchMemberText;
	Context mContext;
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();
	LinearLayout shelfMenuLayout;

	public MemberShelfHeaderView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	/**
	 * The title's max width is five eighths of the screen width left after the menu area, minus
	 * the icon and navigation widths. Example: if dipToPx returned 42, 40 and 38 for 21, 20 and 19
	 * on a 1080 px screen, menuWidth is 106 and 974 * 5 / 8 - 38 - 40 = 530 px, using integer
	 * division.
	 */
	private void applyTitleMaxWidth() {
	if (mContext == null) {
		return;
	}

	ScreenUtil.init(mContext);
	int menuWidth = ScreenUtil.dipToPx(21) + 64;
	int navigationWidth = ScreenUtil.dipToPx(20);
	int iconWidth = ScreenUtil.dipToPx(19);
	int maxTitleWidth = (ScreenUtil.getScreenWidth() - menuWidth) * 5 / 8
		- iconWidth - navigationWidth;
	if (shelfTitleView != null) {
		shelfTitleView.setMaxWidth(maxTitleWidth);
	}
	}

	public void initView(Context context) {
		View view = View.inflate(context, R.layout.switch_member_shelf, null);
		shelfTitleView = (TextView) view.findViewById(R.id.switch_book_shelf);
		// Runs right after shelfTitleView is found, since it writes to that view.
		applyTitleMaxWidth();
		switchBookShelfLayout = (RelativeLayout) view
				.findViewById(R.id.switch_book_shelf_layout);
		switchLayout = (LinearLayout) view.findViewById(R.id.switch_layout);
		navigationIcon = (ImageView) view.findViewById(R.id.bookshelf_navigation);
		shelfTitleView.setTextColor(getResources().getColor(
				R.color.tv_member_shelf_header_selector));
		memberSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.switch_member);
		shelfMenuLayout = (LinearLayout) view.findViewById(R.id.shelf_menu_layout);
		switchMemberText = (TextView) view.findViewById(R.id.switch_member_text);

		memberSwitchLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.bookshelf_backgroud));
		switchBookShelfLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.bookshelf_button_pressed));
		shelfMenuLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.bookshelf_button_pressed));
		switchBookShelfLayout.setOnClickListener(new MemberShelfClickListener(this, context));
		shelfMenuLayout.setOnClickListener(new ShelfMenuClickListener(this));
		memberSwitchLayout.setOnClickListener(new EmptyClickListener(this));
		
		switchMemberText.setTextColor(mContext.getResources().getColor(
				R.color.theme_text_common_up));
		navigationIcon.setBackgroundResource(R.drawable.bookshelf_navigation_common);
		shelfTitleView.setText(new CloudAccountTitle(context).getTitle());
		addView(view);
	}

	public void refreshTitle() {
		String title = UserManager.getShelfTag();
		// The last-read tag maps to the cloud account title; any other tag is shown as it is.
		if (title.equals(mContext.getResources().getString(R.string.str_shelf_tag_last_read))) {
			shelfTitleView.setText(new CloudAccountTitle(mContext).getTitle());
		} else {
			shelfTitleView.setText(title);
		}
	}

}
