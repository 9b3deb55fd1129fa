package cn.velvinor.tabview.model;

/**
 * The main screen's tabs: 0 shelf, 1 choiceness, 2 sort, 3 announcement, 4 user center (one icon
 * and one title of R.array.str_tab_menus each).
 */
public class TabItems {
	public static final int[] TAB_IDS = { 0, 1, 2, 3, 4 };
}
