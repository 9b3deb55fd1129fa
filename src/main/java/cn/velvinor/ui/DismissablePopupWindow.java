/*
 * PopupWindow that notifies a DismissListener on every dismiss call, even when the window is
 * already hidden. The listener runs before super.dismiss, so the window is still up while it runs.
 * setOnDismissListener here takes the app's DismissListener and sits beside PopupWindow's own
 * overload.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 可监听dismiss的popupwindow
 * 
 *
 */
public class DismissablePopupWindow extends PopupWindow {

    public DismissablePopupWindow() {
        this(null, 0, 0);
    }

    public DismissablePopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }
    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView,width,height,focusable);
    }
    

    private DismissListener dismissListener;
    
    public void setOnDismissListener(DismissListener listener){
        dismissListener = listener;
    }
   
    @Override
    public void dismiss() {
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
        super.dismiss();
    }
}
