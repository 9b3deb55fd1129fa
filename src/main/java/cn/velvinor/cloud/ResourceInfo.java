package cn.velvinor.cloud;

/**
 * Plain holder for resource fields; every field starts at its Java default.
 */
public class ResourceInfo {
	public int sortId;
	public String coverUrl;
	public String description;
	public String localPath;
	public String author;
	public String resourceName;

	/** Read by ListSorter when pending records are ordered by folder. */
	public int getSortId() {
		return sortId;
	}
}
