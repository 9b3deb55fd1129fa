/*
 * Runs off the calling thread: starts the note upload, spins in an empty loop until the uploader
 * reports done, then posts message 44445 with the email and note list in a Bundle to the
 * fragment's handler, so exportNotes runs on the handler's thread.
 */
package cn.velvinor.catalog;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

/**
 * 开启同步笔记线程
 */
class ExportThread extends Thread {

    final ExportNoteFragment fragment;
    private final String email;
    private final ArrayList noteList;

    ExportThread(ExportNoteFragment exportNoteFragment, String email, ArrayList list) {
        super();
        fragment = exportNoteFragment;
        this.email = email;
        noteList = list;
    }

    @Override
    public void run(){
        fragment.noteExporter.startUpload();
        while(!fragment.noteExporter.isUploadDone());
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putSerializable("list", noteList);
        Message msg = new Message();
        msg.what = 44445;
        msg.obj = bundle;
        fragment.handler.sendMessage(msg);
    }
}
