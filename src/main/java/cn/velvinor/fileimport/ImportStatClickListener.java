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
        // Cleared before the collecting thread starts, so only books from this run are saved.
        fragment.importedBooks.clear();
        ((MainTab) fragment.activity).loadingDialog.setMessage(((MainTab) fragment.activity).loadingDialog, R.string.str_importbooks_latering);
        ((MainTab) fragment.activity).loadingDialog.startLoadingAnimation(((MainTab) fragment.activity).loadingDialog);

        ((MainTab) fragment.activity).loadingDialog.show();
        // Collection runs off the UI thread and signals the fragment handler when done.
        new CollectBooksThread(this).start();

        // The statistics request is sent regardless of how the import turns out.
        new ApiRequest(fragment.activity, null).request(
                "http://stats.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.bookshelf.ebook.keyImport",
                ApiHelper.buildBaseParams(""), -1);
    }
}
