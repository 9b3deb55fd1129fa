/*
 * Full-screen, untitled dialog fragment shown when a book download fails, offering retry and
 * cancel. setBookId must be called before the user taps a button, since both handlers read bookId:
 * retry broadcasts a status-13 download request for it and cancel removes its callback from the
 * activity's download map.
 */
package cn.velvinor.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class DownloadFailDialog extends DialogFragment {
    String bookId;
    
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_download_fail, container, false);
        Button retryBtn = (Button) view.findViewById(R.id.retry_btn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        retryBtn.setOnClickListener(new RetryDownloadClickListener(this));
        cancelBtn.setOnClickListener(new CancelDownloadClickListener(this));
        // Consumes every touch on the root view so taps outside the buttons never reach what lies
        // beneath the dialog.
        view.setOnTouchListener(new TouchBlockListener(this));
        return view;
    }
    
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
