package cn.velvinor.pullview;

import android.content.Context;

/** Size helpers for views. */
public class ViewUtils {
	/** dp to whole pixels for the context's display density, rounded. */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
