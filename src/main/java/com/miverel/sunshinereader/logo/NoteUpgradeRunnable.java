package com.miverel.sunshinereader.logo;

import java.io.File;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Brings the notes store of an older install (note_version 5 or lower) to the current version:
 * the note pages folder is made and the version is recorded.
 */
class NoteUpgradeRunnable implements Runnable {

    static final int NOTE_VERSION = 6;

    NoteUpgradeRunnable(logo activity) {
    }

    @Override
    public void run() {
        File notes = new File(AppConfig.notesDir);
        if (notes.isDirectory() || notes.mkdirs()) {
            ReadingJoyApp.sysService.putInt("note_version", NOTE_VERSION);
        }
    }
}
