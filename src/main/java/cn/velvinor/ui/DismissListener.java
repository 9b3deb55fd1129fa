/*
 * Callback that DismissablePopupWindow calls just before it closes.
 */
package cn.velvinor.ui;

public interface DismissListener {
    public void onDismiss();
}
