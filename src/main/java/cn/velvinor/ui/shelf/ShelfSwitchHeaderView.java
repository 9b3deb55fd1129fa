/*
 * Header bar above the book shelf. It inflates switch_member_shelf, wires the member switch, shelf
 * menu and drop-down areas to click listeners that receive this view, and shows the current shelf
 * title. setShelfTag stores a new tag and drives the shared BookShelfView: close the menu, leave
 * edit mode, update the edit state, refresh, then broadcast a member shelf refresh. refreshHeader
 * re-reads the red point flag, membership and tag each time it is called.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Map;

public class ShelfSwitchHeaderView extends FrameLayout {
    Context mContext;
    Handler handler;
    private Map<Integer, View> viewCache = new HashMap();
    View firstUseTag;
    private TextView bookShelfTitle;
    private TextView memberSwitchText;
    private RelativeLayout memberSwitch;
    RelativeLayout bookShelfSwitch;
    LinearLayout shelfMenuLayout;
    private LinearLayout switchLayout;
    ImageView navigationIcon;

    public ShelfSwitchHeaderView(Context context) {
        super(context);
        this.mContext = context;
        initView(this.mContext);
    }

    /**
     * Order matters here. The tag is saved before refreshShelf, so anything the refresh reads
     * through UserManager sees the new tag, and editMode is reset before updateEditState, so that
     * state reflects normal mode.
     */
    final void setShelfTag(String tag) {
        UserManager.setShelfTag(tag);
        BookShelfView.instance.closeMenu();
        ((BookShelfView) BookShelfView.instance).editMode = false;
        BookShelfView.instance.updateEditState();
        BookShelfView.instance.refreshShelf(true);
        MemberShelfUtils.sendRefreshBroadcast(this.mContext, false);
    }

    private void adjustTitleWidth() {
        if (this.mContext != null) {
            // ScreenUtil is initialised first so the dip conversions and screen width below have
            // values.
            ScreenUtil.init(this.mContext);
            // The left block is 21dp plus 64 px, and the title may take five eighths of the
            // remaining width minus 19dp and 20dp padding. At density 1 and width 720: left is 85,
            // (635 * 5) / 8 = 396, and minus 39 gives 357 px.
            int leftWidth = ScreenUtil.dipToPx(21) + 64;
            int rightPadding = ScreenUtil.dipToPx(20);
            int leftPadding = ScreenUtil.dipToPx(19);
            int screenWidth = ScreenUtil.getScreenWidth();
            if (this.bookShelfTitle != null) {
                this.bookShelfTitle.setMaxWidth(((((screenWidth - leftWidth) * 5) / 8) - leftPadding) - rightPadding);
            }
        }
    }

    public void initView(Context context) {
        View header = View.inflate(context, R.layout.switch_member_shelf, null);
        this.memberSwitch = (RelativeLayout) header.findViewById(R.id.switch_member);
        this.memberSwitchText = (TextView) header.findViewById(R.id.switch_member_text);
        this.shelfMenuLayout = (LinearLayout) header.findViewById(R.id.shelf_menu_layout);
        this.navigationIcon = (ImageView) header.findViewById(R.id.bookshelf_navigation);
        this.memberSwitchText.setTextColor(getResources().getColor(R.color.tv_switch_book_shelf));
        this.bookShelfTitle = (TextView) header.findViewById(R.id.switch_book_shelf);
        // Runs after bookShelfTitle is looked up, since adjustTitleWidth skips a null title.
        adjustTitleWidth();
        this.bookShelfSwitch = (RelativeLayout) header.findViewById(R.id.switch_book_shelf_layout);
        this.firstUseTag = header.findViewById(R.id.first_use_tag);
        this.switchLayout = (LinearLayout) header.findViewById(R.id.switch_layout);
        // Each listener gets this view so it can reach setShelfTag and the package-visible fields.
        this.memberSwitch.setOnClickListener(new MemberShelfClickListener(this));
        this.bookShelfSwitch.setOnClickListener(new ShelfMenuClickListener(this));
        this.shelfMenuLayout.setOnClickListener(new ShowDropDownClickListener(this));
        // Initial look: the member switch uses the pressed colour and the other two areas the
        // plain shelf background.
        this.navigationIcon.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.bookshelf_navigation_focused));
        this.memberSwitch.setBackgroundColor(this.mContext.getResources().getColor(R.color.bookshelf_button_pressed));
        this.bookShelfSwitch.setBackgroundColor(this.mContext.getResources().getColor(R.color.bookshelf_backgroud));
        this.shelfMenuLayout.setBackgroundColor(this.mContext.getResources().getColor(R.color.bookshelf_backgroud));
        this.bookShelfTitle.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_common_up));
        // The title is the cloud account title until refreshHeader runs.
        this.bookShelfTitle.setText(new CloudAccountTitle(context).getTitle());
        addView(header);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The red point shows only while the stored flag is true (true when never set) and the user is
     * not a member.
     */
    public void refreshHeader() {
        if (ReadingJoyApp.sysService.getBoolean("showMemberShelfRedPoint", true) && !SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
            this.firstUseTag.setVisibility(View.VISIBLE);
        } else {
            this.firstUseTag.setVisibility(View.GONE);
        }
        String tag = UserManager.getShelfTag();
        // The last-read tag shows the account title instead of the tag name, and any other tag is
        // shown as is; tag must not be null here.
        if (tag.equals(this.mContext.getResources().getString(R.string.str_shelf_tag_last_read))) {
            this.bookShelfTitle.setText(new CloudAccountTitle(this.mContext).getTitle());
        } else {
            this.bookShelfTitle.setText(tag);
        }
    }
}
