/*
 * Creates each app folder that AppConfig names when run; the activity argument is not kept.
 */
package com.miverel.sunshinereader.logo;

import java.io.File;

import cn.velvinor.app.AppConfig;

/**
 * First run: makes the app's folders on the storage.
 */
class FirstInitRunnable implements Runnable {

    FirstInitRunnable(logo activity) {
    }

    @Override
    public void run() {
        String[] dirs = {AppConfig.appDir, AppConfig.dataPath, AppConfig.bookRoot, AppConfig.memberBookRoot,
                AppConfig.bookDir, AppConfig.downloadDir, AppConfig.cacheDir, AppConfig.imageDir, AppConfig.notesDir};
        for (String dir : dirs) {
            // mkdirs also creates missing parent folders; its false result for an existing or
            // failed folder is ignored here.
            new File(dir).mkdirs();
        }
    }
}
