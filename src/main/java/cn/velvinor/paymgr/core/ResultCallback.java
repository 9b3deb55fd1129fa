package cn.velvinor.paymgr.core;

/**
 * Result of a background pay step: code 0 with the result text, or 1 with null on failure.
 */
public interface ResultCallback {
	void onResult(int code, String result);
}
