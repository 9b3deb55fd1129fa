/*
 * Fills in a member badge from a BadgeInfo. bind() stores the context, source and views, then
 * updateViews() sets the label text and shows or hides the member and privilege icons according to
 * the type. The label and icons are looked up under the parent view. The badge view passed in
 * separately is the container that receives the click handler that opens recharge.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class MemberBadge {

    private LinearLayout container;
    private ImageView memberIcon;
    private TextView label;
    private ImageView privilegeIcon;
    private BadgeInfo info;

    String rechargeSource = null;
    Context mContext = null;

    private void updateViews() {
        // Two-line mode joins primaryText and secondaryText with a newline and ignores title; a
        // null part is printed as the text "null".
        if (info.useTwoLines) {
            String text = info.primaryText + "\n" + info.secondaryText;
            label.setText(text);
        } else {
            label.setText(info.title);
        }
        
        // crown-discount shows both icons, crown shows only the member icon and discount shows
        // only the privilege icon. none, null and any other type hide both.
        if ("crown-discount".equals(info.type)) {
            memberIcon.setVisibility(View.VISIBLE);
            privilegeIcon.setVisibility(View.VISIBLE);
        } else if ("crown".equals(info.type)) {
            memberIcon.setVisibility(View.VISIBLE);
            privilegeIcon.setVisibility(View.GONE);
        } else if ("discount".equals(info.type)) {
            memberIcon.setVisibility(View.GONE);
            privilegeIcon.setVisibility(View.VISIBLE);
        } else if ("none".equals(info.type)) {
            memberIcon.setVisibility(View.GONE);
            privilegeIcon.setVisibility(View.GONE);
        } else {
            memberIcon.setVisibility(View.GONE);
            privilegeIcon.setVisibility(View.GONE);
        }
      
        // A fresh listener replaces any earlier one each time the badge is updated.
        container.setOnClickListener(new BadgeClickListener(this));
    }

    public void bind(View parent, LinearLayout badgeView, BadgeInfo info,
            String rechargeSource, Context ctx) {

        // Returns before touching any field when parent, info or the badge view is null, so an
        // earlier binding stays in place.
        if (parent == null || info == null || badgeView == null) {
            return;
        }

        mContext = ctx;
        this.rechargeSource = rechargeSource;
        this.container = badgeView;
        this.info = info;
        memberIcon = (ImageView) parent.findViewById(R.id.open_member_icon);
        label = (TextView) parent.findViewById(R.id.tv_str);
        privilegeIcon = (ImageView) parent.findViewById(R.id.privileges_logo);
        updateViews();
    }
}
