package cn.velvinor.recharge;

import android.app.Activity;
import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Binds the title bar of a recharge screen: its back button gets the screen's "leave" listener.
 */
public class RechargeLoader {
    private final Activity activity;

    public RechargeLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(View.OnClickListener backListener) {
        View back = activity.findViewById(R.id.recharge_title_back);
        if (back != null)
            back.setOnClickListener(backListener);
    }
}
