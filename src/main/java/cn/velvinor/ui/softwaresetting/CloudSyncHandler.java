/*
 * Receives cloud sync results as messages and updates the settings screen that owns it. Only
 * messages with what 0 are handled, and arg1 values other than 1 and 2 do nothing. On success,
 * unless CloudManager reports the sync cancelled, it stores the current time under
 * "cloud_now_time", shows it in owner.cloudNowAlertText, toasts and calls
 * CloudSyncHelper.onSyncSuccess. On failure it shows the last stored success time, or the click
 * prompt when none is stored, and toasts the failure.
 */
package cn.velvinor.ui.softwaresetting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.CloudSyncHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CloudSyncHandler extends Handler {
    final UserSettingView owner;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, and
     * UserSettingView creates this handler in a field initialiser, so messages are handled on that
     * thread.
     */
    CloudSyncHandler(UserSettingView view) {
        super();
        owner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // arg1: 1 = sync succeeded, 2 = sync failed
            switch (msg.arg1) {
                case 1:
                    // A cancelled sync shows nothing and leaves the stored time untouched.
                    if (!CloudManager.getInstance().isSyncCancelled()) {
                        String cloudTimeNow = CloudUtils.formatTime(System
                                .currentTimeMillis());
                        ReadingJoyApp.sysService.putLong("cloud_now_time",
                                System.currentTimeMillis());

                        owner.cloudNowAlertText.setText(owner.context.getResources().getString(
                                R.string.str_cloud_time)
                                + cloudTimeNow);

                        ToastUtil.createFromResource(R.string.str_cloud_success,
                                Toast.LENGTH_SHORT).show();
                        CloudSyncHelper.onSyncSuccess(owner.mContext);
                    }
                    break;
                case 2:
                    // A stored value of 0 means no successful sync was ever recorded, so the
                    // prompt is shown instead of a formatted time.
                    long lastTime = ReadingJoyApp.sysService.getLong("cloud_now_time", 0);
                    if (lastTime != 0) {
                        owner.cloudNowAlertText.setText(owner.context.getResources().getString(
                                R.string.str_cloud_time)
                                + CloudUtils.formatTime(lastTime));
                    } else {

                        owner.cloudNowAlertText.setText(owner.context.getResources().getString(
                                R.string.str_cloud_click_prompt));
                    }
                    ToastUtil.createFromResource(R.string.str_cloud_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
