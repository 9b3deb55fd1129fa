package cn.velvinor.knowledge;

import java.util.ArrayList;

/**
 * What the attention-feed page asks of its presenter; the callback names are JavaScript functions
 * the page registers.
 */
public interface AttentionPresenter {
    void setLatestCallback(String latestCallback);

    void setRefreshCallback(String refreshCallback);

    void setSaveStatusCallback(String saveStatusCallback);

    void setDynDataCallback(String dynDataCallback);

    /** Pushes the items older than the given id; false when there are none. */
    boolean startJsonUpdate(String url);

    void requestOptData(ArrayList<String> listId);

    void loadLocalList();

    void refreshAttention();

    boolean hasLocalData();

    void cancelDownloads();
}
