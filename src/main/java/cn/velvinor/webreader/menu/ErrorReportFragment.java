/*
 * Shows the reader's error-report popup. It offers a list of preset error types, a free-text box,
 * or, in the "webreader_FontTips" style, a font-download prompt. onCreate reads the reader type,
 * style and font list from the arguments. onCreateView builds the views and routes clicks to
 * ReportItemClickListener and ReportSubmitClickListener, which call sendReport. sendReport posts
 * through ApiRequest, and the replies reach ReportHandler, which dismisses the wait dialog and
 * toasts the result.
 */
package cn.velvinor.webreader.menu;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

import java.util.ArrayList;

public class ErrorReportFragment extends BaseFragment {
    private Button cancelButton;

    /**
     * These fields are package-private so the listener classes in this package can read input and
     * switch between list and edit modes.
     */
    EditText editText;

    CheckBox fontCheckBox;

    /**
     * Font URLs from the "fontlist" argument. Null when not supplied, which
     * ReportSubmitClickListener treats as nothing to download.
     */
    ArrayList<String> fontList;

    private Button okButton;
    LinearLayout editLayout;
    ArrayList<String> errorList;
    ListView listView;

    TextView titleView;
    private TextView fontLabel;
    private LinearLayout fontLayout;
    /**
     * Replaced by the "style" argument, which may be null if missing. Comparisons put the constant
     * first, so null is harmless.
     */
    String style = "";
    private LinearLayout contentLayout;
    private ApiRequest requester;
    /**
     * Stays 0 unless "currReader" is given; getInt also yields 0 when the key is absent.
     */
    private int readerType = 0;
    /**
     * Created with the fragment, so the ApiRequest built in onCreateView can deliver replies to
     * it.
     */
    private Handler handler = new ReportHandler(this);

    private View dividerLine;
    /**
     * Shared with ReportHandler, which dismisses it when a reply arrives.
     */
    WaitingDialog loadingDialog;
    private View view;

    /**
     * Shows the wait dialog only when a 713 or 757 message will follow; the handler dismisses it
     * then. readerType 1 requires the host to be a WebReaderActivity. The menu closes in every case.
     */
    final void sendReport(String type, String content) {
        // No request is made offline; queuing 757 lets the handler dismiss the dialog and show the
        // offline toast.
        if (!AppConfig.isAvailable()) {
            this.loadingDialog.show();
            this.handler.sendEmptyMessage(757);
        } else if (this.readerType == 1) {
            if (((WebReaderActivity) this.activity).readerView != null) {
                this.loadingDialog.show();
                ReaderConfig config = ((WebReaderActivity) this.activity).readerView.getCurrentConfig();
                this.requester.post("http://reports.example/mobile/reader/sys/report", ApiHelper.buildErrorReportParams(config.getBookId(),
                        config.getChapterId(), type, content), 713);
            }
        } else if (this.readerType == 0 && (getHostActivity() instanceof ReaderActivity)) {
            BookView readerView = ((ReaderActivity) getHostActivity()).getBookView();
            if (readerView != null) {
                this.loadingDialog.show();
                String bookId = readerView.getBookId();
                String chapterId = readerView.getChapterId();
                this.requester.post("http://reports.example/mobile/reader/sys/report", ApiHelper.buildErrorReportParams(bookId,
                        chapterId, type, content), 713);
            }
        }
        // The popup closes at once; the result arrives later as a toast from ReportHandler.
        closePage();
    }

    /**
     * Uses the theme color for the state set added first and drawable aaa otherwise. Order matters
     * because StateListDrawable picks the first matching entry, and the empty set matches every
     * state.
     */
    final StateListDrawable createStateDrawable() {
        StateListDrawable result = new StateListDrawable();
        Drawable normal = getHostActivity().getResources().getDrawable(R.drawable.aaa);
        ColorDrawable pressed = new ColorDrawable(getHostActivity().getResources().getColor(R.color.theme_text_common_up));
        result.addState(new int[]{16842919}, pressed);
        result.addState(new int[0], normal);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            this.readerType = arg.getInt("currReader");
            style = arg.getString("style");
            fontList = arg.getStringArrayList("fontlist");
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = activity.getLayoutInflater().inflate(R.layout.webreader_menu_error, null);
        listView = (ListView) view.findViewById(R.id.orderListview);
        // The same label array goes to both click listeners, so list positions and the submit
        // label index into it.
        String[] func = getHostActivity().getResources().getStringArray(R.array.str_reader_mErrorStrs);
        errorList = new ArrayList<>();
        for (String temp : func) {
            errorList.add(temp);
        }
        view.setOnTouchListener(new ReportDismissTouchListener(this));
        this.editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
        this.fontLayout = (LinearLayout) view.findViewById(R.id.layout_font);
        this.fontLabel = (TextView) view.findViewById(R.id.txt_font);
        this.fontCheckBox = (CheckBox) view.findViewById(R.id.check_font);
        this.fontCheckBox.setChecked(false);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.editText = (EditText) view.findViewById(R.id.edittext);
        this.okButton = (Button) view.findViewById(R.id.btn_ok);
        this.cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        // The edit area stays hidden until the "other" list item or font mode reveals it.
        this.editLayout.setVisibility(View.GONE);
        this.titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_pop));
        this.fontLabel.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_pop));
        this.fontCheckBox.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_pop));
        this.okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
        this.cancelButton.setBackgroundResource(R.drawable.btn_base_background);
        // Replies to requests posted through requester are delivered to handler.
        this.requester = new ApiRequest(getHostActivity(), this.handler);
        this.loadingDialog = WaitingDialog.createSimple(getHostActivity(), "提交中，请稍候...");
        this.okButton.setOnClickListener(new ReportSubmitClickListener(this, func));
        this.cancelButton.setOnClickListener(new HideKeyboardClickListener(this));
        this.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        this.contentLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.theme_bg_pop));
        this.dividerLine = view.findViewById(R.id.titleBodySpliteLine);
        this.dividerLine.setBackgroundColor(getHostActivity().getResources().getColor(R.color.theme_bg_pop_division_line));

        this.listView.setOnItemClickListener(new ReportItemClickListener(this, func));
        int color = getHostActivity().getResources().getColor(R.color.theme_bg_pop_division_line);
        GradientDrawable divider = new GradientDrawable();
        // Dashed stroke of 20 px dashes with 10 px gaps, drawn as a line shape for the list
        // divider.
        divider.setStroke(-1, color, 20.0f, 10.0f);
        divider.setShape(GradientDrawable.LINE);
        this.listView.setDivider(divider);
        this.listView.setDividerHeight(1);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.listView.setAdapter(new MenuItemAdapter(this));
        // Font mode hides the list and the text box, leaving the title, the checkbox row and the
        // OK and Cancel buttons.
        if ("webreader_FontTips".equals(this.style)) {
            this.titleView.setText("下载字体");
            this.listView.setVisibility(View.GONE);
            this.editLayout.setVisibility(View.VISIBLE);
            this.fontLayout.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.GONE);
        }
        return view;
    }
}
