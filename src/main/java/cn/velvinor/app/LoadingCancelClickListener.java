package cn.velvinor.app;

import android.view.View;

class LoadingCancelClickListener implements View.OnClickListener {
    final LoadingDialog dialog;

    LoadingCancelClickListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.listener != null) {
            this.dialog.listener.cancelDownload(this.dialog.tag);
        }
        this.dialog.dismiss();
    }
}
