/*
 * Looks up resource ids at runtime by reflecting on the app's generated R classes.
 */
package cn.velvinor.paymgr.support;

import android.content.Context;

/**
 * 资源查找器
 */
public class ResourceLookup {
	String mPackageName = null;

	public ResourceLookup(Context context) {
		this.mPackageName = context.getPackageName();
	}

	private int getResourceId(String type, String name) {
		try {
			Class rs = Class.forName(this.mPackageName + ".R$" + type);
			// For a static field getInt ignores its argument; a missing class or field is logged,
			// and 0 tells callers it was not found.
			return rs.getField(name).getInt(name);
		} catch (Exception e) {
			PayLog.logError("missing:R." + type + "." + name);
		}
		return 0;
	}

	public int getStyleId(String name) {
		return getResourceId("style", name);
	}
}
