/*
 * Single-method callback through which a login provider hands over its LoginResult, whether it
 * succeeded or failed.
 */
package cn.velvinor.login;

public interface LoginCallback {
	public void onLoginResult(LoginResult result);
}
