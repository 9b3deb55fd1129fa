// Stand-in for the Kuaipan SDK: listings and downloads serve the Baidu stand-in's local folder
// (arg2 200 with the entries, or -1 without a session or folder).
package com.iyd.kuaipansdk.openApi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iyd.kuaipansdk.model.KuaipanFileInfo;

import java.util.ArrayList;

public class KuaipanClient implements KuaipanApi {
    private final com.baidu.b.g disk = new com.baidu.b.g();

    public KuaipanClient(Object session) {
        disk.setAccessToken(session == null ? null : session.toString());
    }

    @Override
    public void requestFileList(Handler handler, int what, String path) {
        if (handler == null)
            return;
        Message msg = handler.obtainMessage(what);
        com.baidu.b.e listing = disk.C(path, "name", "asc");
        msg.arg2 = listing.biX.errorCode == 0 ? 200 : -1;
        if (msg.arg2 == 200) {
            ArrayList<KuaipanFileInfo> files = new ArrayList<KuaipanFileInfo>();
            for (com.baidu.b.d entry : listing.list) {
                KuaipanFileInfo file = new KuaipanFileInfo();
                file.isDirectory = entry.biU;
                file.filePath = entry.rC;
                file.fileName = entry.rC.substring(entry.rC.lastIndexOf('/') + 1);
                file.md5 = entry.rC;
                file.modifyTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(entry.mTime * 1000));
                file.size = String.valueOf(entry.size);
                files.add(file);
            }
            Bundle data = new Bundle();
            data.putSerializable("fileinfoList", files);
            msg.setData(data);
            msg.obj = files;
        }
        handler.sendMessage(msg);
    }

    /** Downloads a remote file to a local path; true when it arrived. */
    public boolean download(String remotePath, String localPath) {
        return disk.a(remotePath, localPath, null).errorCode == 0;
    }
}
