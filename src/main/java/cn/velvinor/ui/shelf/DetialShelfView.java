/*
 * Hosts the member shelf tab and swaps the shelf shown in contentFrame to match the cloud mode and
 * the shelf tag. refreshMember picks a grid shelf for MODERN. For SOCIAL it picks a last-read list
 * when the tag is "最近阅读" and a full list otherwise. Each shelf is built on first need and reused
 * afterwards, either reloading or just redrawing its books. lastMode and lastTab hold the previous
 * call's state, so a shelf is re-attached only when the mode or the tab changed.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.ui.member.BookDeleter;
import cn.velvinor.ui.member.MemberGridViewShelf;
import cn.velvinor.ui.member.MemberLastReadListViewShelf;
import cn.velvinor.ui.member.MemberListViewShelf;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class DetialShelfView extends BaseTabView {

    public static String LAST_TIME_UPDATE_ACTION = "member_book_lasttime_update";

    public BookClickHandler memberCallback;
    private MemberListViewShelf listShelf;
    private MemberLastReadListViewShelf lastReadShelf;
    private MemberGridViewShelf gridShelf;
    private CloudMode lastMode;
    private boolean showHeader;
    private String lastTab;
    public boolean editMode;
    public Button selectAllButton;
    private LinearLayout bottomBar;
    private ScrollTextView titleText;
    private FrameLayout contentFrame;

    private BookDeleter memberHelper;
    /**
     * Read by the member refresh receiver, which drops broadcasts while this is null.
     */
    public static DetialShelfView instance = null;

    protected DetialShelfView() {
        super(null, null);
    }

    private void showSelectAll() {
        bottomBar.setVisibility(View.VISIBLE);
        selectAllButton.setText("全选");
    }

    private void hideSelectAll() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * updateBooks chooses between loadBooks and refresh on a shelf that already exists; a shelf
     * built during this call gets neither. Modes other than MODERN and SOCIAL only update the
     * bottom bar and lastMode. For example, in SOCIAL with lastTab "最近阅读" and a different tag now,
     * the list shelf replaces the last-read shelf in the frame.
     */
    public void refreshMember(boolean updateBooks) {
        if (editMode) {
            showSelectAll();
        } else {
            hideSelectAll();
        }
        CloudMode mode = CloudManager.getInstance().getSettings().getMode();
        if (mode == CloudMode.MODERN) {
            if (gridShelf == null) {
                gridShelf = new MemberGridViewShelf(context, memberCallback, showHeader);
                gridShelf.setCallback(memberHelper);

                contentFrame.removeAllViews();
                contentFrame.addView(gridShelf);
            } else if (updateBooks) {
                gridShelf.loadBooks();
            } else {
                gridShelf.refresh();
            }
            // lastMode is null on the first call, so the shelf is re-added even right after being
            // created above.
            if (mode != lastMode) {
                contentFrame.removeAllViews();
                contentFrame.addView(gridShelf);
            }

        } else if (mode == CloudMode.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserManager.getShelfTag())) {
                if (lastReadShelf == null) {
                    lastReadShelf = new MemberLastReadListViewShelf(context, memberCallback);
                    lastReadShelf.setCallback(memberHelper);

                    contentFrame.removeAllViews();
                    contentFrame.addView(lastReadShelf);
                } else {
                    // The list shelf, if it has been built, also gets its header and side bar
                    // refreshed on this path.
                    lastReadShelf.refreshShelfHeader();
                    if (listShelf != null)
                        listShelf.refreshHeaderAndSideBar();
                    if (updateBooks) {
                        lastReadShelf.loadBooks();
                    } else {
                        lastReadShelf.refresh();
                    }

                }
                if (!"最近阅读".equalsIgnoreCase(lastTab) || mode != lastMode) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(lastReadShelf);
                }
            } else {
                if (listShelf == null) {
                    listShelf = new MemberListViewShelf(context, memberCallback, showHeader);
                    listShelf.setCallback(memberHelper);

                    contentFrame.removeAllViews();
                    contentFrame.addView(listShelf);
                } else {
                    listShelf.refreshHeaderAndSideBar();
                    if (updateBooks) {
                        listShelf.loadBooks();
                    } else {
                        listShelf.refresh();
                    }
                }
                if ("最近阅读".equalsIgnoreCase(lastTab) || mode != lastMode) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(listShelf);
                }
            }
            // lastTab is recorded only in SOCIAL mode, so a period in MODERN leaves the previous
            // social tab in place.
            lastTab = UserManager.getShelfTag();
        }
        lastMode = mode;
    }

    @Override
    public void initData() {
        // Removing any pending message 1200 before sending a new one delayed by 1000 ms keeps at
        // most one queued, so repeated calls restart the delay.
        if (handler.hasMessages(1200)) {
            handler.removeMessages(1200);
        }
        handler.sendEmptyMessageDelayed(1200, 1000L);

        refreshMember(true);
    }

    @Override
    public void onResume() {
        if (titleText != null) {
            titleText.setText(R.string.str_vip);
        }
    }
}
