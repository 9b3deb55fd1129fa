/*
 * Public URIs for the knowledge provider: the root, used for change notifications, and one path
 * per table. Each path matches a collection code in KnowledgeProvider: Attention 1000, Favorite
 * 2000, Hot 3000, Latest 4000, Tag 5000.
 */
package cn.velvinor.provider.knowledge;

import android.net.Uri;

public class KnowledgeContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.knowledge");

	public static final Uri ATTENTION_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeAttention");
	public static final Uri FAVORITE_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeFavorite");
	public static final Uri HOT_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeHot");
	public static final Uri LATEST_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeLatest");
	public static final Uri TAG_URI = Uri.withAppendedPath(CONTENT_URI, "knowledgeTag");
}
