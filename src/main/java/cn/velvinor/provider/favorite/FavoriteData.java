/*
 * Favorite record: the FavoriteBase fields plus an action and a tag, with a debug toString.
 */
package cn.velvinor.provider.favorite;

public class FavoriteData extends FavoriteBase {
	
	@Override
	public String toString() {
		// Prints action but not tag or sortName; any null field prints as "null".
		return "FavoriteData [userId=" + userId + ", userLogo=" + userLogo
				+ ", id=" + id + ", content=" + content + ", sort=" + sort
				+ ", cdate=" + cdate + ", sourceUrl=" + sourceUrl
				+ ", epubUrl=" + epubUrl + ", imageUrl=" + imageUrl
				+ ", nickName=" + nickName + ", publish=" + publish + ", open="
				+ open + ", title=" + title + ", richText=" + richText
				+ ", action=" + action + ", packageSize=" + packageSize + "]";
	}

	//操作
	public String action;

	//标签
	public String tag;
}
