/*
 * Shows the member books under the "全部" tag while this fragment's view exists, and sets the tag
 * back to "最近阅读" when the view is destroyed, then asks the live MemberShelfView to reload.
 * onCreateView builds the list with a click handler and a BookDeleter that reports back through
 * this fragment as its LoadingController.
 */
package cn.velvinor.ui.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserManager;

/**
 * "All my books": the member books of the "全部" tag as a letter list. Closing it returns the member
 * shelf to "最近阅读".
 */
public class MemberShelfFragment extends BaseFragment implements LoadingController {
    private MemberListViewShelf shelf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserManager.setShelfTag("全部");
        BookClickHandler clickHandler = new BookClickHandler(getHostActivity(), new ShelfDataSource(getHostActivity()));
        shelf = new MemberListViewShelf(getHostActivity(), clickHandler, true);
        // The deleter is handed this fragment, so a deletion comes back here through refreshShelf
        // and dismissLoading.
        shelf.setCallback(new BookDeleter(getHostActivity(), this));
        return shelf;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag is reset before the reload is posted, so the reloaded shelf reads "最近阅读"; when
        // no MemberShelfView instance exists, nothing is reloaded.
        UserManager.setShelfTag("最近阅读");
        if (MemberShelfView.instance != null) {
            MemberShelfView.instance.postRefresh();
        }
    }

    @Override
    public void refreshShelf(boolean isDataChanged) {
        if (shelf != null) {
            // shelf is null until onCreateView has run; true reloads the books, false only redraws
            // the current ones.
            if (isDataChanged) shelf.loadBooks(); else shelf.refresh();
        }
    }

    @Override
    public void dismissLoading() {
        // The loading indicator belongs to the MemberShelfView instance, not to this list.
        if (MemberShelfView.instance != null) {
            MemberShelfView.instance.dismissLoading();
        }
    }

    @Override
    public void showLoadingMessage(String msg) {
    }
}
