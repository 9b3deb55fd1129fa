package cn.velvinor.ui.member.note;

import android.view.View;

/** "Download the whole book" on the catalogue page. */
class DownloadAllClickListener implements View.OnClickListener {
    private final CatalogPanel panel;

    DownloadAllClickListener(CatalogPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.downloadAllChapters();
    }
}
