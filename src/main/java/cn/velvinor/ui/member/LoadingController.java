package cn.velvinor.ui.member;

/** A shelf host: refreshes its shelf and shows/hides its loading message. */
public interface LoadingController {
    void refreshShelf(boolean isDataChanged);

    void dismissLoading();

    void showLoadingMessage(String msg);
}
