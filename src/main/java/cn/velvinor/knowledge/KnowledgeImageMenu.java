/*
 * A frame layout that holds the image menu. It inflates the menu layout and stores the save
 * button, divider, close area and menu bar into fields of the owning KnowledgeImageView. It then
 * sets their backgrounds and wires the save and close click listeners.
 */
package cn.velvinor.knowledge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class KnowledgeImageMenu extends FrameLayout {

    final KnowledgeImageView parent;

    public KnowledgeImageMenu(KnowledgeImageView owner, Context context) {
        super(context);
        this.parent = owner;

        initView(context);
    }

    /**
     * Removes the existing children first, so calling this again replaces the menu rather than
     * adding a second copy. Each call also overwrites the view references held by the parent.
     */
    public void initView(Context context) {
        removeAllViews();
        View view = inflate(context, R.layout.knowledge_image_menu, null);
        parent.saveImageView = (TextView) view.findViewById(R.id.save_image);
        parent.menuLine = view.findViewById(R.id.menu_line1);
        parent.closeLayout = (FrameLayout) view.findViewById(R.id.layout_close);
        parent.menuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
        parent.saveImageView.setBackgroundResource(R.drawable.bg_base);
        parent.closeLayout.setBackgroundResource(R.drawable.bg_base);
        parent.menuLayout.setBackgroundResource(R.drawable.bottom_bg);
        parent.menuLine.setBackgroundResource(R.drawable.menu_line);
        parent.saveImageView.setOnClickListener(new SaveImageClickListener(this, context));
        parent.closeLayout.setOnClickListener(new CloseClickListener(this));
        addView(view);
    }
}
