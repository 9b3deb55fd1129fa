/*
 * Lets the reader jump to a position in the open book, in one of two modes picked in onCreateView
 * from the book format. For non-PDF books it shows a 0 to 10000 seek bar driven by
 * JumpSeekListener, plus two text fields for the whole and fractional percent. For PDFs it hides
 * the text fields and shows the chapter title and a page counter, with the bar spanning page
 * indices. onCreateView must set bookView, isPdf and the view fields before calling refreshView,
 * which reads them.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.bookcity.BookFormatDetector;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;

import java.text.DecimalFormat;

public class ProgressJumpFragment extends BaseFragment {
  BookView bookView;
  EditText pageInput;
  TextView titleView;
  /**
   * Copy of the PDF outline, refilled on each chapter-title lookup.
   */
  private OutlineItem[] mItems;
  EditText percentInput;
  TextView rightText;
  private TextView leftText;
  SeekBar progressBar;
  private Button cancelButton;
  private Button okButton;
  Button backButton;
  private LinearLayout buttonLayout;
  private LinearLayout bodyLayout;
  private LinearLayout textLayout;
  private LinearLayout inputLayout;
  private LinearLayout jumpLayout;
  BookNote readerView;
  ReaderActivity readerActivity;
  private BookFormatDetector bookConfig = null;
  private boolean isPdf;
  /**
   * Read progress recorded by refreshView, and again by JumpSeekListener at drag start while the
   * back button is disabled.
   */
  float savedProgress;
  private int currentPage;
  int pageCount;
  /**
   * Page index shown when the panel was set up in PDF mode.
   */
  public long lastPage;

  /**
   * Does nothing for non-PDF books, whose position is moved through BookView instead.
   */
  final void setPage(int page) {
    if (isPdf)
      MuPDFActivity.mDocView.setDisplayedViewIndex(page);
  }

  /**
   * Returns null outside PDF mode, so callers then set null text.
   */
  final String getChapterTitle(int page) {
    if (isPdf) {
      return findChapterTitle(page);
    }
    return null;
  }

  /**
   * Finds the outline entry whose page range holds the page, treating entries as sorted by start
   * page. A page at or past the last entry's start gets the last title. Otherwise entry i wins
   * when mItems[i].page <= page < mItems[i+1].page. Example with starts 0, 5 and 12: page 7 gives
   * the second title and page 20 the third. With no outline, or a page before the first start, the
   * no-chapter string is returned.
   */
  private String findChapterTitle(int page)
  {
    OutlineItem[] outline = MuPDFActivity.core.getOutline();
    if (outline != null) {
      // The outline is stored in the shared OutlineActivityData holder and then read back from it.
      OutlineActivityData.get().items = outline;
      mItems = OutlineActivityData.get().items;

      for (int i = 0; i < mItems.length; i++)
      {
        if (page < mItems[(mItems.length - 1)].page) {
          if ((page < mItems[i].page) || 
            (page >= mItems[(i + 1)].page)) continue; return mItems[i].title;
        }
        else
        {
          return mItems[(mItems.length - 1)].title;
        }
      }
    }
    return this.activity.getString(R.string.str_reader_menu_notchapt);
  }

  final String getBookTitle() {
    return bookView.getBookName();
  }

  private void refreshView()
  {
    int mMode = FontSizeStore.getReadMode(readerActivity);
    if (!isPdf) {
      this.bodyLayout.setVisibility(View.VISIBLE);
      this.inputLayout.setVisibility(View.VISIBLE);
      this.textLayout.setVisibility(View.GONE);
      this.progressBar.setOnSeekBarChangeListener(new JumpSeekListener(this));

      if (this.bookView != null) {
        // The book title is set and then immediately replaced, so the chapter name is what shows.
        this.titleView.setText(getBookTitle());
        this.titleView.setText(this.bookView.getChapterName());
        this.readerView = this.bookView.getCurrentNote();

        float progress = this.bookView.getReadProgress();

        this.savedProgress = progress;
        // the seek bar works in hundredths of a percent
        this.progressBar.setMax(10000);
        this.progressBar.setProgress(0);
        // Read progress is a percent, so 42.5 becomes bar position 4250 on the 0 to 10000 scale.
        this.progressBar.setProgress((int)(progress * 100));
        updateProgressText(progress);
        if (mMode == 1)
          this.backButton.setBackgroundResource(R.drawable.btn_back_night_mode);
        else {
          this.backButton.setBackgroundResource(R.drawable.btn_back_day_mode);
        }
        this.backButton.setText("");
        // Back starts disabled; JumpSeekListener enables it after a jump, and while it is disabled
        // each drag start records the current position.
        this.backButton.setEnabled(false);
        this.backButton.setOnClickListener(new ApplyFloatClickListener(this));
        this.okButton.setOnClickListener(new DecimalInputConfirmListener(this));
        this.cancelButton.setOnClickListener(new KeyboardApplyClickListener(this));
        this.buttonLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (isPdf) {
        this.titleView.setText(MuPDFActivity.mFileName);
      } else {
        this.titleView.setText("");
      }
      this.bodyLayout.setVisibility(View.VISIBLE);

      this.currentPage = getCurrentPage();
      this.pageCount = getPageCount();

      this.inputLayout.setVisibility(View.GONE);
      this.textLayout.setVisibility(View.VISIBLE);

      this.leftText.setText(getChapterTitle(this.currentPage));
      // Page indices are zero-based, but the counter is one-based, so index 0 of 120 pages shows
      // "1/120".
      this.rightText.setText(String.format("%d/%d", this.currentPage + 1, this.pageCount));

      // Bar positions are page indices from 0 to pageCount - 1.
      this.progressBar.setMax(this.pageCount - 1);
      this.progressBar.setProgress(0);
      this.progressBar.setProgress(this.currentPage);
      this.lastPage = this.currentPage;
      // The title ends up as the chapter title of the current page, replacing the file name set
      // above.
      this.titleView.setText(getChapterTitle(getCurrentPage()));
      this.progressBar.setOnSeekBarChangeListener(new ProgressSliderListener(this));
      this.backButton.setEnabled(false);
      if (mMode == 1)
        this.backButton.setBackgroundResource(R.drawable.btn_back_night_mode);
      else {
        this.backButton.setBackgroundResource(R.drawable.btn_back_day_mode);
      }
      this.backButton.setOnClickListener(new ResetProgressClickListener(this));

      this.buttonLayout.setVisibility(View.GONE);
    }
  }

  final int getCurrentPage()
  {
    if (isPdf) {
      return MuPDFActivity.mDocView.getDisplayedViewIndex();
    }
    return -1;
  }

  /**
   * Returns 0 when no PDF core is loaded, and -1 for non-PDF books.
   */
  private int getPageCount() {
    int pageCount = 0;
    if (isPdf) {
      pageCount = MuPDFActivity.core != null ? MuPDFActivity.core.countPages() : 0;
    }
    else
      return -1;
    return pageCount;
  }

  private void applyTextColor()
  {
    if (FontSizeStore.getReadMode(readerActivity) == 1)
      this.titleView.setTextColor(ReaderBottomMenuFragment.MENU_TEXT_GREY);
    else
      this.titleView.setTextColor(ReaderBottomMenuFragment.MENU_TEXT_WHITE);
  }

  /**
   * Splits a percent into the two input fields: the whole part and two decimal digits. For
   * example, 7.35 formats as "7.35", giving "07" and "35", and 42.5 gives "42" and "50". A whole
   * part below 10 gets a leading zero, and a whole part of exactly 100 is shown as 99 and 99. The
   * cursor is placed at the end of each field.
   */
  final void updateProgressText(float percent)
  {
    DecimalFormat df = new DecimalFormat("##0.00");

    String strPercent = df.format(percent);

    int currentPercent = (int)percent;
    String sPosition = "" + (int)percent;
    String sPercent = strPercent.substring(strPercent.indexOf(".") + 1);
    if (currentPercent < 10)
    {
      this.pageInput.setText("0" + sPosition);
      this.percentInput.setText(sPercent);
      this.pageInput.setSelection(sPosition.length() + 1);
      this.percentInput.setSelection(sPercent.length());
    } else if (currentPercent == 100)
    {
      this.pageInput.setText("99");
      this.percentInput.setText("99");
      this.pageInput.setSelection(2);
      this.percentInput.setSelection(2);
    }
    else
    {
      this.pageInput.setText(sPosition);
      this.percentInput.setText(sPercent);
      this.pageInput.setSelection(sPosition.length());
      this.percentInput.setSelection(sPercent.length());
    }
  }

  /**
   * Whether the panel is shown depends only on a fragment tagged TxtReaderJump being present in
   * the host's fragment manager, not on this instance's own state.
   */
  public boolean isJumpShowing()
  {
    if (getHostActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderJump") == null) {
      return false;
    }
    return true;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.readerActivity = ((ReaderActivity)getHostActivity());
    this.bookView = this.readerActivity.getBookView();
    this.bookConfig = BookFormatDetector.getInstance(this.readerActivity);
    this.isPdf = this.bookConfig.isPdf();
    View view = null;

    if (getHostActivity() == null)
    {
      return null;
    }
    view = getHostActivity().getLayoutInflater().inflate(R.layout.reader_popumenu_middle, null);

    this.jumpLayout = ((LinearLayout)view.findViewById(R.id.jump_layout));
    // The inner layout consumes its own touches, so only taps outside it reach the dismiss handler
    // attached to the root view.
    this.jumpLayout.setOnTouchListener(new JumpLayoutTouchListener(this));
    this.titleView = ((TextView)view.findViewById(R.id.jump_title));
    this.pageInput = ((EditText)view.findViewById(R.id.progess_input_1));
    this.pageInput.setSelectAllOnFocus(true);
    this.percentInput = ((EditText)view.findViewById(R.id.progess_input_2));
    this.percentInput.setSelectAllOnFocus(true);
    this.inputLayout = ((LinearLayout)view.findViewById(R.id.input_linelayout));
    this.bodyLayout = ((LinearLayout)view.findViewById(R.id.jump_body_layout));
    this.textLayout = ((LinearLayout)view.findViewById(R.id.jump_text_linelayout));
    this.leftText = ((TextView)view.findViewById(R.id.jump_lefttext));
    this.rightText = ((TextView)view.findViewById(R.id.jump_righttext));
    this.progressBar = ((SeekBar)view.findViewById(R.id.jump_progress));
    this.backButton = ((Button)view.findViewById(R.id.button_back));
    this.okButton = ((Button)view.findViewById(R.id.jump_button_ok));
    this.cancelButton = ((Button)view.findViewById(R.id.jump_button_cancel));
    this.buttonLayout = ((LinearLayout)view.findViewById(R.id.button_linelayout));

    // Colouring and the mode-specific setup both use the views found above, so they run after
    // every lookup and before the root dismiss handler is attached.
    applyTextColor();

    refreshView();
    view.setOnTouchListener(new JumpDismissTouchListener(this));
    return view;
  }
}
