package cn.velvinor.dlwholebook;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.recharge.RechargeActivityQuick;

/**
 * Binds the whole-book entry: its text (title, or both sub-titles when the membership entry is shown
 * too) with the price, and a tap that opens the recharge page for it.
 */
public class WholeBookBadge {
    public void bind(View parent, LinearLayout badgeView, final WholeBookInfo info, final String rechargeSource,
            final Context context) {
        if (parent == null || badgeView == null || info == null) return;
        TextView label = (TextView) parent.findViewById(R.id.tv_str);
        String text = info.memberShown ? info.primaryText + "\n" + info.secondaryText : info.title;
        if (info.price != null && info.price.length() > 0) text += " " + info.price;
        if (label != null) label.setText(text);
        View memberIcon = parent.findViewById(R.id.open_member_icon);
        if (memberIcon != null) memberIcon.setVisibility(View.GONE);
        badgeView.setEnabled(info.enabled);
        badgeView.setOnClickListener(v -> RechargeActivityQuick.openWebActivity(context, rechargeSource));
    }
}
