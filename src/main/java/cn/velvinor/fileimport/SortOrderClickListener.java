/*
 * Opens the sort-order screen through showOrderFragment only once the fragment's scanFinished flag
 * is set; before that, it shows a prompt toast instead.
 */
package cn.velvinor.fileimport;

import android.view.View;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class SortOrderClickListener implements View.OnClickListener
{
    final FileImportFragment fragment;

    SortOrderClickListener(FileImportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.scanFinished)
        {
            fragment.showOrderFragment();
        }
        else
        {
            ToastUtil.createFromResource(R.string.str_importbooks_order_prompt, 1000).show();
        }
    }
}
