/*
 * Callback that receives a chosen file path through onPick.
 */
package cn.velvinor.ui;

public interface PickListener {
	void onPick(String filePath) ;
}
