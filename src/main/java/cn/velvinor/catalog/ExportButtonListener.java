/*
 * Handles the export confirmation: hides the soft keyboard, then checks the email field. Blank
 * input after trimming shows an "enter address" toast; input matching isValidEmail shows a
 * progress toast, starts a cloud sync, and saves the address under bookcityEmailInfo if it differs
 * from the saved one; anything else shows a format-error toast. The export itself continues later,
 * when the fragment's handler receives the sync completion message.
 */
package cn.velvinor.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * 确认导出按钮监听类
 */
class ExportButtonListener implements View.OnClickListener {

    final ExportNoteFragment fragment;

    ExportButtonListener(ExportNoteFragment exportNoteFragment) {
        super();
        fragment = exportNoteFragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)fragment.getHostActivity().getSystemService(
        		Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.emailInput.getWindowToken(), 0);
        // The blank check and validation trim the text, but storage uses the untrimmed text.
        if (TextUtils.isEmpty(fragment.emailInput.getText().toString().trim())) {
            ToastUtil.createFromResource(R.string.str_export_email_address, Toast.LENGTH_SHORT).show();
        } else if(fragment.isValidEmail(fragment.emailInput.getText().toString().trim())){
            fragment.showToast("正在导出笔记，请耐心等待...");
            // The progress toast is shown and the address saved even when startCloudSync returns
            // early because there is no network.
            fragment.startCloudSync();
            if(fragment.isEmailChanged()) {
                ReadingJoyApp.sysService.putString("bookcityEmailInfo", fragment.emailInput.getText().toString());
            }
        }else{
            ToastUtil.createFromResource(R.string.str_export_format_error, Toast.LENGTH_SHORT).show();
        }
    }
}
