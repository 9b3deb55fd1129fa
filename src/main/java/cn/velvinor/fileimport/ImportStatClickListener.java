/*
 * Handles the import-all action: clears the fragment's imported list, shows the host MainTab's
 * waiting dialog, and starts CollectBooksThread to collect and save books in the background. It
 * then posts a statistics request with the base API parameters.
 */
package cn.velvinor.fileimport;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ImportStatClickListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    ImportStatClickListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.importedBooks.clear();
        ((MainTab) fragment.getHostActivity()).waitingDialog.setMessage(((MainTab) fragment.getHostActivity()).waitingDialog, R.string.str_importbooks_latering);
        ((MainTab) fragment.getHostActivity()).waitingDialog.startLoadingAnimation(((MainTab) fragment.getHostActivity()).waitingDialog);

        ((MainTab) fragment.getHostActivity()).waitingDialog.show();
        new CollectBooksThread(this).start();

        // The statistics post goes out right after the thread starts, without waiting for it.
        new ApiRequest(fragment.getHostActivity(), null).post(
                "http://stats.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.bookshelf.ebook.keyImport",
                ApiHelper.buildBaseParams(""), -1);
    }
}
