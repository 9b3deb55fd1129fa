/*
 * When run, it asks the owner panel for its chapters again, and does nothing unless
 * AppConfig.isAvailable is true.
 */
package cn.velvinor.ui.member.note;

import cn.velvinor.app.AppConfig;

//可用时重新加载目录
class RetryWhenAvailable implements Runnable {
    final CatalogPanel owner;

    RetryWhenAvailable(CatalogPanel owner) {
        this.owner = (owner);

    }

    public void run() {
        if (AppConfig.isAvailable()) {
            owner.requestChapters();
        }
    }
}
