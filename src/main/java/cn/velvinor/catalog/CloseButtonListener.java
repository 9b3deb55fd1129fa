/*
 * Closes the export page when its close area is clicked, by calling closePage on the fragment
 * passed in.
 */
package cn.velvinor.catalog;

import android.view.View;

/**
 * 关闭导出界面监听类
 */
class CloseButtonListener implements View.OnClickListener {

    final ExportNoteFragment fragment;

    CloseButtonListener(ExportNoteFragment exportNoteFragment) {
        super();
        fragment = exportNoteFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
