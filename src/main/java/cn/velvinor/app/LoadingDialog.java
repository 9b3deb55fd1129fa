package cn.velvinor.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting/progress dialog of a book download. Its cancel button hands the book id ({@link #tag})
 * to {@link #listener}, which asks the download service to stop.
 */
public class LoadingDialog extends Dialog {

    DownloadCancelCallback listener;
    String tag;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final TextView detailView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        detailView = new TextView(context);
        detailView.setVisibility(View.GONE);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new LoadingCancelClickListener(this));
        layout.addView(messageView);
        layout.addView(progressBar);
        layout.addView(detailView);
        layout.addView(cancel);
        setContentView(layout);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /** progress in percent; speed and size are shown as given. A negative progress hides the bar. */
    public void setProgress(int progress, String speed, String size) {
        progressBar.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(Math.max(progress, 0));
        StringBuilder sb = new StringBuilder();
        if (size != null) {
            sb.append(size);
        }
        if (speed != null) {
            sb.append(sb.length() > 0 ? "  " : "").append(speed);
        }
        detailView.setText(sb);
        detailView.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
