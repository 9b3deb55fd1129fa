package cn.velvinor.provider.favorite;

/**
 * Plain holder for one favorite entry; every field is public and mutable, and all text fields
 * start as null.
 */
public class FavoriteBase {
	//用户userId
	public String userId;
	
	//用户头像地址
	public String userLogo;
	
	//知识id
	public String id;
	
	//知识内容
	public String content;
	
	//用户归属
	public String sort;
	
	//分类名称
	public String sortName;
	
	//创建时间
	public String cdate;
	
	//收藏来源地址
	public String sourceUrl;
	
	//epub地址
	public String epubUrl;
	
	//图片Url
	public String imageUrl;
	
	//内容标题
	public String title;
	
	//包大小
	public String packageSize;
	
	//富文本内容
	public String richText;
	
	//是否发布
	public int publish=-1;
	
	//是否公开
	public int open=-1;
	
	//用户昵称
	public String nickName;
	
}
