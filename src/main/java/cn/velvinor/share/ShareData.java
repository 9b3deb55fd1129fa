/*
 * Plain holder of a share's subject type and id, published to share observers.
 */
package cn.velvinor.share;

public class ShareData {
	public String type;
	public String content;
}
