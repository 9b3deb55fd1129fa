/*
 * Contract each third-party login follows. login starts the flow, the set callback receives
 * results, the activity forwards intents and activity results, and buildParams turns a result into
 * server post parameters.
 */
package cn.velvinor.login;

import android.content.Intent;

import java.util.List;

import org.apache.http.NameValuePair;

public interface LoginProvider {
	public void login();

	public void setCallback(LoginCallback callback);

	public void onLoginIntent(Intent intent);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public List<NameValuePair> buildParams(LoginResult result);
}
