/*
 * Abstract base that adds nothing to CheckConfirmPopup; its constructor passes every argument
 * through unchanged to the parent class.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.CheckConfirmPopup;

public abstract class PopupBase extends CheckConfirmPopup {

    public PopupBase(Context context, View view, String titleText,
            String contentText, boolean isCheckBoxChecked,
            boolean showContactLink, String popupStyle) {
        
        super(context, view, titleText, contentText, isCheckBoxChecked,
                showContactLink, popupStyle);
    }
}
