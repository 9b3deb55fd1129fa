/*
 * On gaining focus, clears the email field's hint and any text already in it, including a
 * prefilled saved address, and uses dark text; on losing focus the text turns light grey.
 */
package cn.velvinor.catalog;

import android.view.View;

/**
 * Email 输入框焦点改变时进行监听
 */
class EmailFocusListener implements View.OnFocusChangeListener {

    final ExportNoteFragment fragment;

    EmailFocusListener(ExportNoteFragment exportNoteFragment) {
        super();
        fragment = exportNoteFragment;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if(focus){
            fragment.emailInput.setHint("");
            fragment.emailInput.setText("");
            fragment.emailInput.setTextColor(0xff636363);
        }else{
            fragment.emailInput.setTextColor(0xffbbbbbb);
        }
    }
}
