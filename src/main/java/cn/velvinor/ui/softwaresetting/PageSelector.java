/*
 * Lets the tab bar switch the visible settings page by index.
 */
package cn.velvinor.ui.softwaresetting;

public interface PageSelector {
	void selectPage(int index);
}
