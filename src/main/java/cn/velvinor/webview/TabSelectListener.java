package cn.velvinor.webview;

/** Told which tab of the bottom menu was chosen. */
public interface TabSelectListener {
	void onTabSelected(int index);
}
