package cn.velvinor.provider.favorite;

/**
 * Summary row for a favorite; text fields start as null.
 */
public class FavoriteSummary {
	
	//类型
	public String type;
	
	//id
	public String id;
	
	//名称
	public String name;
	
	//图标地址
	public String coverUrl;
	
	/**
	 * Starts at -1, so a summary without a row id reads -1.
	 */
	public int _id = -1;
	
	//创建时间
	public String cdate;
	
	//分类名称
	public String sortName;
	
	
}
