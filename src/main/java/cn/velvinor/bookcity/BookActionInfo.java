/*
 * Plain holder of an action type, its text and book status; toString omits actionType.
 */
package cn.velvinor.bookcity;

public class BookActionInfo {
	public int actionType;
	public String actionText = "";

	public String bookStatus = "";

	@Override
	public String toString() {
		return "actionText=" + actionText + " bookstatus=" + bookStatus;
	}

}
