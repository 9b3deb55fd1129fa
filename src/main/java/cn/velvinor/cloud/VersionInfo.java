/*
 * Plain public-field holder for a named, versioned item, with no logic.
 */
package cn.velvinor.cloud;

public class VersionInfo {
	public int id;
	public int version;
	public int status;
	public int flags;
	public String name;
	public String action;
	public String category;
	public String language;
	public String author;
}
