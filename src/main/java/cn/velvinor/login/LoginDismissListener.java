/*
 * Dismiss listener given to the login waiting dialog. It holds the activity but does nothing when
 * the dialog closes.
 */
package cn.velvinor.login;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
