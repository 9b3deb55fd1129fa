package com.miverel.sunshinereader.logo;

import android.content.Context;

import cn.velvinor.ui.FullWidthDialog;

/**
 * "No storage" dialog of the launch screen. It cannot be cancelled; back closes the app like its
 * exit button.
 */
class SdCardDialog extends FullWidthDialog {

    final logo activity;

    SdCardDialog(logo activity, Context context, int layout, int style) {
        super(context, layout, style);
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        dismiss();
        activity.finish();
    }
}
