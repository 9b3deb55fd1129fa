/*
 * Builds the shelf header bar from the combined_shelf layout. It has a label naming the current
 * shelf, a tappable switch area and a menu area, and each area gets its own click listener object
 * holding this header. The label text comes from CloudAccountTitle when the header is built, and
 * later from refresh(), which shows either that title or the stored shelf tag. changeAccount()
 * stores a new shelf tag, takes the shared BookShelfView.instance out of menu and edit mode, and
 * reloads it.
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

import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfUtils;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Map;

public class CombinedShelfHeader extends FrameLayout {

    private TextView switchBookLabel;
    RelativeLayout switchBookLayout;
    LinearLayout menuLayout;
    ImageView navigationView;
    Context mContext;
    Handler uiHandler;

    private Map<Integer, View> viewCache = new HashMap<Integer, View>();

    private LinearLayout switchLayout;

    public CombinedShelfHeader(Context context) {
        super(context);
        // mContext must be set before initViews, which reads resources through it and calls
        // applyMaxWidth.
        mContext = context;
        initViews(context);
    }

    final void changeAccount(String account) {

        // The new tag is stored first, so the reset and refresh calls below run with it already in
        // place; BookShelfView.instance must be non-null.
        UserManager.setShelfTag(account);

        BookShelfView.instance.closeMenu();
        ((BookShelfView) BookShelfView.instance).editMode = false;
        BookShelfView.instance.updateEditState();
        BookShelfView.instance.refreshShelf(true);
        MemberShelfUtils.sendRefreshBroadcast(mContext, false);
    }

    /**
     * 文字宽度
     */
    private void applyMaxWidth() {
        int maxWidth = 0;
        if (mContext != null) {
            ScreenUtil.init(mContext);
            int screenWidth = ScreenUtil.getScreenWidth();
            int leftDp = 21;
            int left = ScreenUtil.dipToPx(leftDp) + 64;
            int right = ScreenUtil.dipToPx(20);
            int padding = ScreenUtil.dipToPx(19);
            // Width left for the label is five eighths of the screen past the left inset, less
            // padding and right margin, in integer math. With a 1080 px screen and 3 px per dp,
            // left is 63 + 64 = 127, right 60 and padding 57, so 5 * 953 / 8 = 595 and the result
            // is 478.
            maxWidth = (5 * (screenWidth - left)) / 8 - padding - right;
            if (switchBookLabel != null) {
                switchBookLabel.setMaxWidth(maxWidth);
            }
        }
    }

    public void initViews(Context context) {
        final View root = View.inflate(context, R.layout.combined_shelf, null);
        menuLayout = (LinearLayout)root.findViewById(R.id.shelf_menu_layout);
        navigationView = (ImageView) root.findViewById(R.id.bookshelf_navigation);
        switchBookLabel = (TextView) root.findViewById(R.id.switch_book_shelf);
        applyMaxWidth();
        switchBookLayout = (RelativeLayout) root.findViewById(R.id.switch_book_shelf_layout);
        switchLayout = (LinearLayout) root.findViewById(R.id.switch_layout);

        switchBookLayout.setOnClickListener(new NavigationMenuClickListener(this));
        menuLayout.setOnClickListener(new SecondaryMenuClickListener(this));

        navigationView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bookshelf_navigation_focused));
        switchBookLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bookshelf_backgroud));
        menuLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bookshelf_backgroud));
        switchBookLabel.setTextColor(mContext.getResources().getColor(R.color.theme_text_common_up));

        switchBookLabel.setText(new CloudAccountTitle(context).getTitle());

        addView(root);
    }

    public void refresh() {
        String tag = UserManager.getShelfTag();
        // getShelfTag must not return null, since equals is called on it; the last-read tag shows
        // the account title instead of its own text.
        if (tag.equals(mContext.getResources().getString(R.string.str_shelf_tag_last_read))) {
            switchBookLabel.setText(new CloudAccountTitle(mContext)
                    .getTitle());
        } else {
            switchBookLabel.setText(tag);
        }
    }
}
