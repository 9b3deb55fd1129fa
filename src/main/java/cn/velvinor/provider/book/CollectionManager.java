/*
 * Stores knowledge items per signed-in user in four provider tables (favourites, latest, hot,
 * attention), with every row tagged by curUserId from UserManager. Items go in through toValues
 * and come back through fill, which map the same fields to the same columns. The latest, hot and
 * attention lists are replaced wholesale, while favourites are merged one item at a time from sync
 * results. Queries are ordered by _id, and read failures yield empty lists, false or 0.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.provider.favorite.FavoriteData;
import cn.velvinor.provider.knowledge.KnowledgeContract;
import cn.velvinor.user.UserManager;

/**
 * Knowledge items of the current user over KnowledgeProvider: favourites (collections), followed
 * items (attention), the hot ranking and the latest list.
 */
public class CollectionManager {

	private static CollectionManager instance;

	public static synchronized CollectionManager getInstance() {
		if (instance == null) {
			instance = new CollectionManager();
		}
		return instance;
	}

	private ContentResolver resolver() {
		return ReadingJoyApp.appInstance.getContentResolver();
	}

	private static String user() {
		return UserManager.getUSER();
	}

	/**
	 * curUserId comes from the current user, not from item.userId, so items are stored under
	 * whoever is signed in even when item.userId differs.
	 */
	private static ContentValues toValues(FavoriteBase item) {
		ContentValues cv = new ContentValues();
		cv.put("id", item.id);
		cv.put("content", item.content);
		cv.put("userId", item.userId);
		cv.put("cdate", item.cdate);
		cv.put("nickName", item.nickName);
		cv.put("sort", item.sort);
		cv.put("imgUrl", item.imageUrl);
		cv.put("epubUrl", item.epubUrl);
		cv.put("sourceUrl", item.sourceUrl);
		cv.put("publish", item.publish);
		cv.put("open", item.open);
		cv.put("userLogo", item.userLogo);
		cv.put("richText", item.richText);
		cv.put("title", item.title);
		cv.put("packageSize", item.packageSize);
		cv.put("curUserId", user());
		return cv;
	}

	/**
	 * Reverses toValues column by column; publish and open are read as ints, all else as strings.
	 * item keeps its own type, so callers can pass a FavoriteData or a FavoriteBase.
	 */
	private static void fill(FavoriteBase item, Cursor c) {
		item.id = c.getString(c.getColumnIndex("id"));
		item.content = c.getString(c.getColumnIndex("content"));
		item.userId = c.getString(c.getColumnIndex("userId"));
		item.cdate = c.getString(c.getColumnIndex("cdate"));
		item.nickName = c.getString(c.getColumnIndex("nickName"));
		item.sort = c.getString(c.getColumnIndex("sort"));
		item.imageUrl = c.getString(c.getColumnIndex("imgUrl"));
		item.epubUrl = c.getString(c.getColumnIndex("epubUrl"));
		item.sourceUrl = c.getString(c.getColumnIndex("sourceUrl"));
		item.publish = c.getInt(c.getColumnIndex("publish"));
		item.open = c.getInt(c.getColumnIndex("open"));
		item.userLogo = c.getString(c.getColumnIndex("userLogo"));
		item.richText = c.getString(c.getColumnIndex("richText"));
		item.title = c.getString(c.getColumnIndex("title"));
		item.packageSize = c.getString(c.getColumnIndex("packageSize"));
	}

	private Cursor query(Uri uri, String where, String[] args) {
		try {
			// Every query here sorts by _id ascending; null on failure.
			return resolver().query(uri, null, where, args, "_id asc");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private ArrayList<FavoriteBase> list(Uri uri, String where, String[] args) {
		ArrayList<FavoriteBase> result = new ArrayList<FavoriteBase>();
		Cursor c = query(uri, where, args);
		// A null cursor just yields an empty list.
		while (c != null && c.moveToNext()) {
			FavoriteBase item = new FavoriteBase();
			fill(item, c);
			result.add(item);
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	private boolean exists(Uri uri, String where, String[] args) {
		Cursor c = query(uri, where, args);
		boolean found = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return found;
	}

	/** Replaces the stored list at uri with items. */
	private boolean replace(Uri uri, List<? extends FavoriteBase> items) {
		if (items == null) {
			return false;
		}
		try {
			// Removes only the current user's rows, then inserts all items in one bulkInsert; an
			// empty list therefore clears the table for this user and returns true, while null
			// leaves it untouched.
			resolver().delete(uri, "curUserId=?", new String[] { user() });
			ContentValues[] values = new ContentValues[items.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = toValues(items.get(i));
			}
			resolver().bulkInsert(uri, values);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// ---- favourites ----

	/** Applies synced favourites: action "del" removes one, any other stores (or replaces) it. */
	public boolean saveFavorites(List<FavoriteData> items) {
		if (items == null) {
			return false;
		}
		try {
			for (FavoriteData item : items) {
				// Deleting first means a stored item is replaced rather than duplicated and "del"
				// becomes a plain removal; e.g. an item with action "add" and id 7 leaves at most
				// one row with id 7.
				resolver().delete(KnowledgeContract.FAVORITE_URI, "curUserId=? and id=?", new String[] { user(), item.id });
				if (!"del".equals(item.action)) {
					resolver().insert(KnowledgeContract.FAVORITE_URI, toValues(item));
				}
			}
			// An exception partway leaves earlier items applied and returns false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public ArrayList<FavoriteData> getFavorites() {
		return queryFavorites(null);
	}

	/** Favourites whose sort is category (all of them for an empty category). */
	public ArrayList<FavoriteData> queryFavorites(String category) {
		ArrayList<FavoriteData> result = new ArrayList<FavoriteData>();
		// A null or empty category drops the sort filter, which is how getFavorites lists
		// everything.
		Cursor c = TextUtils.isEmpty(category)
				? query(KnowledgeContract.FAVORITE_URI, "curUserId=?", new String[] { user() })
				: query(KnowledgeContract.FAVORITE_URI, "curUserId=? and sort=?", new String[] { user(), category });
		while (c != null && c.moveToNext()) {
			FavoriteData item = new FavoriteData();
			fill(item, c);
			result.add(item);
		}
		if (c != null) {
			c.close();
		}
		return result;
	}

	public boolean hasCollections() {
		return exists(KnowledgeContract.FAVORITE_URI, "curUserId=?", new String[] { user() });
	}

	public boolean isFavorite(String id) {
		return id != null && exists(KnowledgeContract.FAVORITE_URI, "curUserId=? and id=?", new String[] { user(), id });
	}

	/** Nobody signed in, or no article: collecting is not possible. */
	public boolean isCollectDisabled(String id) {
		// True when id is empty or no user is signed in; nothing stored is checked.
		return TextUtils.isEmpty(id) || TextUtils.isEmpty(user());
	}

	// ---- latest, hot, attention ----

	public ArrayList<FavoriteBase> getLocalList() {
		return list(KnowledgeContract.LATEST_URI, "curUserId=?", new String[] { user() });
	}

	public boolean saveLatest(List<FavoriteBase> items) {
		return replace(KnowledgeContract.LATEST_URI, items);
	}

	public boolean saveHotRank(List<FavoriteBase> items) {
		return replace(KnowledgeContract.HOT_URI, items);
	}

	public boolean saveAttention(List<FavoriteBase> items) {
		return replace(KnowledgeContract.ATTENTION_URI, items);
	}

	public boolean hasLocal() {
		// Looks only at the attention table, not at latest or hot.
		return exists(KnowledgeContract.ATTENTION_URI, "curUserId=?", new String[] { user() });
	}

	/** Largest numeric id among the followed items, 0 when none. */
	public long getMaxId() {
		long max = 0;
		for (FavoriteBase item : list(KnowledgeContract.ATTENTION_URI, "curUserId=?", new String[] { user() })) {
			try {
				// Ids that are not numbers are skipped; e.g. ids "12", "x" and "40" give 40.
				max = Math.max(max, Long.parseLong(item.id));
			} catch (Exception e) {
			}
		}
		return max;
	}

	/** Followed items with a numeric id above minId (all of them when minId is not a number). */
	public ArrayList<FavoriteBase> queryByMinId(String minId) {
		// Filtering happens in memory with numeric comparison, so id "100" counts as above "20",
		// which a text comparison would not do.
		ArrayList<FavoriteBase> all = list(KnowledgeContract.ATTENTION_URI, "curUserId=?", new String[] { user() });
		long min;
		try {
			min = Long.parseLong(minId);
		} catch (Exception e) {
			return all;
		}
		ArrayList<FavoriteBase> result = new ArrayList<FavoriteBase>();
		for (FavoriteBase item : all) {
			try {
				// Strictly greater: an item whose id equals minId is left out, and ids that are
				// not numbers are dropped once minId parses.
				if (Long.parseLong(item.id) > min) {
					result.add(item);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
}
