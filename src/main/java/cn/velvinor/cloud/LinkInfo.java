/*
 * Plain holder pairing a display label with a url.
 */
package cn.velvinor.cloud;

public class LinkInfo {
	public String label;
	public String url;
}
