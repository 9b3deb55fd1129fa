/*
 * Handles replies for ErrorReportFragment.sendReport on the thread that created it. Both known
 * codes dismiss the wait dialog and show a toast: 713 for a finished request and 757 for no
 * network.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.ui.ToastUtil;

class ReportHandler extends Handler{
    final ErrorReportFragment fragment;

    ReportHandler(ErrorReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 713:
                this.fragment.loadingDialog.dismiss();
                // Success needs arg1 == 1 and a non-null obj. Anything else, including arg1 1 with
                // a null obj, shows the failure toast.
                if (msg.arg1 == 1 && msg.obj != null) {
                    ToastUtil.createFromText("提交成功，感谢您对云帆的支持，我们会做的更好！", Toast.LENGTH_SHORT).show();
                    break;
                }
                ToastUtil.createFromText("提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 757:
                this.fragment.loadingDialog.dismiss();
                ToastUtil.createFromText("网络未连接", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
