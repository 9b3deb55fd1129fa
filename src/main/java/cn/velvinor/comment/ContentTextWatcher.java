package cn.velvinor.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many of the allowed characters are left while the share or comment text is typed.
 */
public class ContentTextWatcher implements TextWatcher {
    private final TextView surplusView;
    private final int maxLength;

    public ContentTextWatcher(TextView surplusView, int maxLength) {
        this.surplusView = surplusView;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (surplusView != null)
            surplusView.setText(String.valueOf(maxLength - s.length()));
    }
}
