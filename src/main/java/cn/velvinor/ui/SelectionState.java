/*
 * Reports whether an item can be selected and whether it can be deleted.
 */
package cn.velvinor.ui;

public interface SelectionState {

	/**
	 * 选择状态
	 */
	public boolean isSelectable();
	
	public boolean isDeletable();
}
