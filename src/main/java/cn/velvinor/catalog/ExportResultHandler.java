/*
 * Drives the export chain on the thread whose looper was current when the fragment was
 * constructed, since the no-argument Handler constructor binds to it. Message 0 with arg1 1 is
 * sync completion and starts the export thread with the trimmed email. Message 44445 comes from
 * ExportThread with a Bundle holding "email" and "list" and calls exportNotes. Message 22 is the
 * export reply: its JSON "msg" is compared with a fixed success text to pick the success or
 * failure toast, and any parse error also counts as failure. Other codes are ignored.
 */
package cn.velvinor.catalog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 处理导出笔记的结果的 Handler
 */
class ExportResultHandler extends Handler {

    final ExportNoteFragment fragment;

    ExportResultHandler(ExportNoteFragment exportNoteFragment) {
        super();
        fragment = exportNoteFragment;
    }

    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
        case 0:
            // Any other arg1 for message 0 starts no export.
            if(msg.arg1 == 1){
                fragment.showLog("全局的同步执行完成");
                fragment.startExportThread(fragment.getArguments(), fragment.emailInput.getText().toString().trim());
            }
            break;
        case 22:
            try {
                // A reply with arg1 other than 1 or a null obj shows no toast and leaves the
                // loading dialog as it is.
                if (msg.arg1 == 1&&msg.obj!=null) {
                    String jsonString = msg.obj.toString();
                    fragment.showLog("------export json--"+jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    // getString throws when "msg" is missing, which lands in the catch and shows
                    // the failure toast.
                    String message = json.getString("msg");
                    if(message!=null&&message.equals("邮件发送书摘任务已提交")) {
                        fragment.showLog("export--msg-----"+message);
                        fragment.showToast("导出成功，笔记将发送到您的邮箱，请稍后查看");
                        if(fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                            fragment.loadingDialog.dismiss();
                        }
                    } else {
                        fragment.showToast("笔记导出失败，请稍后重试");
                        if(fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                            fragment.loadingDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragment.showToast("笔记导出失败，请稍后重试");
                if(fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
            }
            break;
        case 44445:
            if (msg.obj != null) {
                Bundle bundle = (Bundle) msg.obj;
                String email = bundle.getString("email");
                // The list is passed as is; exportNotes treats its items as NoteItem.
                ArrayList noteList = (ArrayList) bundle.get("list");
                fragment.exportNotes(email, noteList);
            }
            break;
        default:
            break;
        }
    };
}
