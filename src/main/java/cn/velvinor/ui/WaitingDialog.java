/*
 * A centred waiting dialog with a spinning loading image and a message, plus a percent text, two
 * side texts and a close button in download mode. createWithFlag inflates the layout, sizes it,
 * wires the close button and picks visibility and cancel rules from the DialogFlag; create and
 * createSimple delegate to it. The view references are static, so they point at the views of the
 * most recently created dialog, and the setters write to those views whichever instance they are
 * called on. A create call must come before setPercent, which reads percentText without a null
 * check.
 */
package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.iyd.ScreenUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class WaitingDialog extends Dialog {
    /**
     * Context of the last create call; startLoadingAnimation loads its animation from it.
     */
    private static Context mContext = null;

    private static TextView percentText = null;
    private static TextView messageText = null;
    private static TextView leftText = null;
    private static TextView rightText = null;
    private static ImageButton closeButton = null;
    private static FrameLayout bottomBgLayout = null;
    private static ImageView loadingImage = null;

    /**
     * Private so that dialogs come only from the static factories, which fill in the shared view
     * fields.
     */
    private WaitingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static WaitingDialog create(Context context, String message,
            DialogInterface.OnDismissListener dismissListener) {
        return createWithFlag(context, message, dismissListener,
                DialogFlag.COMMON_FLAG);
    }

    public static WaitingDialog createWithFlag(Context context, String message,
            DialogInterface.OnDismissListener dismissListener, DialogFlag flag) {
        mContext = context;
        WaitingDialog dialog = new WaitingDialog(context);
	// If inflating runs out of memory the factory returns null instead of a dialog, so callers
	// must handle a null result.
	try{
		dialog.setContentView(R.layout.waitting_fragment);
	}catch (OutOfMemoryError e) {
		e.printStackTrace();
		return null;
	}

        FrameLayout layout = (FrameLayout) dialog
                .findViewById(R.id.waiting_framelayout);
        // 设置dialog宽度
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        ScreenUtil.init(context);
        // Width is half the screen plus 50 px, so a 1080 px screen gives 590 px; when the screen
        // width reads 0 it falls back to 200 dp, and to a raw 200 px if that conversion also gives
        // 0.
        if (ScreenUtil.getScreenWidth() == 0) {
            if (ScreenUtil.dipToPx(200) == 0) {
                params.width = 200;
            } else {
                params.width = ScreenUtil.dipToPx(200);
            }
        } else {
            params.width = ScreenUtil.getScreenWidth() / 2 + 50;
        }
        layout.setLayoutParams(params);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        messageText = (TextView) dialog.findViewById(R.id.waittingMsg);
        percentText = (TextView) dialog.findViewById(R.id.tv_percent);
        leftText = (TextView) dialog.findViewById(R.id.leftText);
        rightText = (TextView) dialog.findViewById(R.id.rightText);
        closeButton = (ImageButton) dialog.findViewById(R.id.closeDialogButton);

        closeButton.setOnClickListener(new DismissClickListener(
                dismissListener, dialog));
        messageText.setText(message);

        loadingImage = (ImageView) dialog.findViewById(R.id.pro_loading);
        bottomBgLayout = (FrameLayout) dialog.findViewById(R.id.loadingBgBottom);

        loadingImage.setBackgroundResource(R.drawable.progress_rotate);
        Animation anim = AnimationUtils.loadAnimation(mContext,
        		R.anim.loading_anim);
        // A linear interpolator keeps the rotation at an even speed instead of easing in and out.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        anim.setInterpolator(linearInterpolator);
        loadingImage.setAnimation(anim);

        dialog.setPercent(0);

        // FORBID_CANCEL_FLAG blocks back-key and outside-touch cancelling and hides every control,
        // leaving the message and spinner; INVISIBLE on the bottom background keeps its space in
        // the layout, unlike GONE.
        if (flag == DialogFlag.FORBID_CANCEL_FLAG) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            closeButton.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            bottomBgLayout.setVisibility(View.INVISIBLE);
        } else if (flag == DialogFlag.DOWNLOAD_FILE_FLAG) {
            closeButton.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            bottomBgLayout.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.GONE);
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            bottomBgLayout.setVisibility(View.INVISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        }
        // The close word sits with the button in one row, which shows as the button does.
        ((View) closeButton.getParent()).setVisibility(closeButton.getVisibility());

        return dialog;
    }

    /**
     * Same as create with no listener, so the close button only dismisses.
     */
    public static WaitingDialog createSimple(Context context, String message) {
        mContext = context;
        return create(context, message, null);
    }

    /**
     * Looks up the message view on the given dialog and stores it in the shared field, so later
     * message updates follow that dialog.
     */
    public void setMessage(WaitingDialog dialog, int resId) {
        if (dialog != null) {
            messageText = (TextView) dialog.findViewById(R.id.waittingMsg);
            messageText.setText(resId);
        }
    }

    // 启动加载动画
    public void startLoadingAnimation(WaitingDialog dialog) {
        // Reattaches the spinner to the given dialog's image and stores that image in the shared
        // field; failing to find or style the image ends the call silently, and an animation
        // failure is swallowed.
        if (dialog != null) {
            try {
                loadingImage = (ImageView) dialog.findViewById(R.id.pro_loading);
                loadingImage.setBackgroundResource(R.drawable.progress_rotate);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                Animation anim = AnimationUtils.loadAnimation(mContext,
                		R.anim.loading_anim);
                LinearInterpolator li = new LinearInterpolator();
                anim.setInterpolator(li);
                loadingImage.setAnimation(anim);
            } catch (Exception e) {
            }

        }
    }

    /** Dismisses the given dialog when it is showing. */
    public void dismissDialog(WaitingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from the platform dismiss, and from show below, are swallowed, so callers
        // never see one.
        try {
            super.dismiss();
        } catch (Exception e) {
        }

    }

    public void setPercent(int percent) {
        // Clamps to 0..100 before display: 150 shows "100%" and -5 shows "0%".
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        percentText.setText(percent + "%");
    }

    public void setLeftText(String text) {
        // Skipped when no dialog has been created yet; null text clears the view instead of
        // failing.
        if (leftText != null) {
            if (text == null) {
                text = "";
            }
            leftText.setText(text);
        }
    }

    public void setRightText(String text) {
        if (rightText != null) {
            if (text == null) {
                text = "";
            }
            rightText.setText(text);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }

    }
}
