/*
 * Builds the reader's jump-to-progress panel. It reads the current chapter and page from the
 * reader view's config and sizes a seek bar over chapters and pages. It also shows a chapter and
 * page label. Seek changes go to ChapterSeekListener, and the restore button goes to
 * PageJumpClickListener, which receives the page offset from when the panel opened. No view is
 * returned when the host is not a WebReaderActivity, or when the config or chapter is missing.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.reader.WebChapterInfo;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class JumpProgressFragment extends BaseFragment {
	
	private LinearLayout jumpLayout;
	SeekBar jumpSeekBar;
	Button regainButton;

	TextView jumpText;

	WebChapterInfo chapter;
	
	WebReaderActivity readerActivity;
	
	int currentProgress, currentMax;

	/**
	 * Night mode 1 uses slate text; any other mode uses white.
	 */
	private void updateTextColor(){
		if (WebReaderActivity.getDayNightMode() == 1) {
			jumpText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
		} else {
			jumpText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (getHostActivity() instanceof WebReaderActivity) {
			readerActivity = (WebReaderActivity) getHostActivity();
		} else {
			return null;
		}
		ReaderConfig config = readerActivity.readerView.getCurrentConfig();
		if (config==null) return null;
		chapter = readerActivity.readerView.getChapterById(config.getChapterIndex());
		if (chapter == null) return null;
		// Captured before the bar can move, so the restore button can return to the page the
		// reader was on.
		int regainPage = config.getPageOffset();
		
		view = getHostActivity().getLayoutInflater().inflate(R.layout.webreader_menu_jump, null);
		jumpLayout = (LinearLayout) view.findViewById(R.id.linelayout_jump);
		jumpLayout.setOnClickListener(new JumpLayoutClickListener(this));
		jumpText = (TextView) view.findViewById(R.id.righttext);
		
		jumpSeekBar = (SeekBar) view.findViewById(R.id.jump_progress);
		regainButton = (Button) view.findViewById(R.id.regain);
		regainButton.setEnabled(false);
		updateTextColor();
        // Combines pages in this chapter with the other chapters: 20 pages and 50 chapters give a
        // max of 68.
        int max = config.getPageCount()+chapter.count-2;
		jumpSeekBar.setMax(max);
        // Chapter order minus 1 plus page offset: for chapter 3 at page offset 4, the position is
        // 6.
        jumpSeekBar.setProgress(chapter.order-1+config.getPageOffset());
        jumpSeekBar.setSecondaryProgress(chapter.order+config.getPageCount());

		// The page shown works out to page offset + 1: progress 6 with order 3 gives 6 + 1 − 2 =
		// page 5.
		String jumpInfo = "转到:" + "第  " + chapter.order + " / " + chapter.count + " 章" + "    第" + (jumpSeekBar.getProgress() + 1 - (chapter.order - 1)) + " / " + config.getPageCount() + " 页";
		jumpText.setText(jumpInfo);

		jumpSeekBar.setOnSeekBarChangeListener(new ChapterSeekListener(this,config));
		regainButton.setOnClickListener(new PageJumpClickListener(this,regainPage));
		view.setOnTouchListener(new BackStackTouchListener(this));

		return view;
	}
}
