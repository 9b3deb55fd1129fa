package cn.velvinor.iyd.menu;

/**
 * Static holder so the font download Runnables can reach the live list. Callers must
 * handle a null adapter.
 */
public class FontAdapterHolder {

	private static FontListAdapter adapter;

	public static void setAdapter(FontListAdapter f) {
		adapter=f;
	}

	public static void notifyDataSetChanged() {
		if (adapter==null) return;
		adapter.notifyDataSetChanged();
	}

	public static FontListAdapter getAdapter() {
		return adapter;
	}
}
