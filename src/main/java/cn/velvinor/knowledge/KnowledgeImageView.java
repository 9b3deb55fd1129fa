package cn.velvinor.knowledge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-screen viewer of one knowledge image with the save/close menu at the bottom. url is the
 * cached file, imageUrl the name it is saved under; saved tells whether the copy succeeded.
 */
public class KnowledgeImageView {
    TextView saveImageView;
    View menuLine;
    FrameLayout closeLayout;
    LinearLayout menuLayout;
    String imageUrl;
    String url;
    boolean saved;
    private final PopupWindow popup;

    public KnowledgeImageView(Context context, String url, String imageUrl) {
        this.url = url;
        this.imageUrl = imageUrl;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        android.widget.ImageView image = new android.widget.ImageView(context);
        image.setImageURI(android.net.Uri.fromFile(new java.io.File(url)));
        root.addView(image);
        root.addView(new KnowledgeImageMenu(this, context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        popup = new PopupWindow(root, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
    }

    public void show(View anchor) {
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
