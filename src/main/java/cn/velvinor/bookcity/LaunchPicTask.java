/*
 * Posts the launch-picture request through picLoader only for a logged-in user and at most once a
 * day, since the check records today's date.
 */
package cn.velvinor.bookcity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;

import java.util.TimerTask;

class LaunchPicTask extends TimerTask {
	@Override
	public void run() {
		if (LaunchPictureManager.shouldShowToday(ReadingJoyApp.appInstance)) {
			LaunchPictureManager.picLoader.post("http://z.bookapp.example/mobile/serverx/android/5.8", ApiHelper.buildCountParams(), 0);
		}
	}
}
