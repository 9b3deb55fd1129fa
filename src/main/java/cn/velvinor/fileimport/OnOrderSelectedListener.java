/*
 * Single-method callback that hands its implementer one int through onOrderChanged.
 */
package cn.velvinor.fileimport;

public interface OnOrderSelectedListener {
	void onOrderChanged(int num);
}
