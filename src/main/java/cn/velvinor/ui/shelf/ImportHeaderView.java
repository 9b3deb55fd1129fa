/*
 * Header for the book shelf list, set up once from the constructor through initView. It inflates
 * the header layout and wires two rows: the import-book row starts an import through
 * AddBooksPopup, and the notes row opens the notes list. Both rows get the same pressed-state card
 * background. The other listeners in this package read the popup and context fields directly.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookClickListener;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.HashMap;
import java.util.Map;

public class ImportHeaderView extends LinearLayout {
    /**
     * Package-visible so that ImportClickListener can reach the popup when the import row is
     * clicked.
     */
    AddBooksPopup addBooksPopup;
    private ShelfUtil drawableHelper;
    private FrameLayout importBookLayout;
    /**
     * Package-visible because NoteClickListener takes its context from here, and its click handler
     * casts that context to the activity.
     */
    Context mContext;
    private Map<String, Boolean> checkedMap;
    private Map<String, BookEntry> bookMap;
    private Map<String, View> viewMap;
    private TextView noteNameView;
    private BookClickListener listener;
    private FrameLayout noteLayout;

    public ImportHeaderView(Context context, BookClickListener bookClickListener) {
        super(context);
        this.listener = bookClickListener;
        this.mContext = context;
        this.initView(context);
    }

    /**
     * Builds the row background with ShelfUtil.createPressedDrawable, using the header card's up
     * image and its down image.
     */
    private void applyCardBackground(View view) {
        view.setBackgroundDrawable(ShelfUtil.createPressedDrawable(mContext,
                ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.header_card_bg_mid_up),
                ReadingJoyApp.appInstance.getResources().getDrawable(R.drawable.card_bg_mid_down)));
    }

    public void initView(Context context) {
        //加载书架头部布局
        View view = View.inflate(context, R.layout.listview_header, null);
        this.noteLayout = (FrameLayout) view.findViewById(R.id.iyd_note_layout);
        this.noteNameView = (TextView) view.findViewById(R.id.iyd_note_name);
        // addBooksPopup wraps the header root and carries out the import for ImportClickListener.
        this.addBooksPopup = new AddBooksPopup(this.mContext, view.findViewById(R.id.listview_header_root_layout));
        this.importBookLayout = (FrameLayout) view.findViewById(R.id.list_header_import_book_layout);
        this.importBookLayout.setVisibility(View.VISIBLE);
        this.importBookLayout.setOnClickListener(new ImportClickListener(this));
        this.drawableHelper = new ShelfUtil();
        this.viewMap = new HashMap<String, View>();
        this.checkedMap = new HashMap<String, Boolean>();
        this.bookMap = new HashMap<String, BookEntry>();
        this.noteLayout.setOnClickListener(new NoteClickListener(this));
        this.noteNameView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_common_up));

        // Both rows get the same card background, so the notes and import entries look alike.
        this.applyCardBackground(this.noteLayout);
        this.applyCardBackground(this.importBookLayout);

        // The layout was inflated with a null parent, so it appears only once it is added to this
        // LinearLayout here.
        this.addView(view);
    }

    /**
     * Makes the import row visible again if it has been hidden. initView already shows it at
     * setup.
     */
    public void showImportButton() {
        this.importBookLayout.setVisibility(View.VISIBLE);
    }
}
