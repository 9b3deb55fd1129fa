package cn.velvinor.knowledge;

import java.util.ArrayList;

/**
 * What the favorites page asks of its controller; the callback names are JavaScript functions
 * the page registers.
 */
public interface FavoritesPresenter {
    void refreshData();

    void setFavoriteCallback(String callback);

    void setCollectCallback(String callback);

    void setSaveCallback(String callback);

    void setDynDataCallback(String callback);

    /** Pushes the stored favorites of a category; false when there are none. */
    boolean loadFavorites(String category);

    void loadOptData(ArrayList<String> krIds);

    void requestDefaultList();

    boolean hasFavorites();

    void clearDownloads();
}
