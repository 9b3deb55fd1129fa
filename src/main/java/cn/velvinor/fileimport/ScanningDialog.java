/*
 * Fragment page that shows scan progress for the host activity, which must be a MainTab because
 * onAttach casts it. onCreateView sets zero counts and starts a Timer that runs ScanProgressTask
 * after one second and then every second. That task calls updateProgress from the timer thread,
 * which stores the two strings and sends an empty message so that ScanHandler writes them into the
 * views. onDestroy stops the timer and asks the source to refresh.
 */
package cn.velvinor.fileimport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.Timer;

public class ScanningDialog extends BaseFragment{
	
	private View menuLine;
	Timer progressTimer;
	/**
	 * Created together with the fragment, so it delivers to the Looper of the thread that built
	 * the fragment.
	 */
	Handler handler = new ScanHandler(this);
	TextView totalView;
	TextView resultView;
	private Button cancelButton;
	String totalText, resultText;

	private LinearLayout containLayout;

	ImportSource mainTab;

	public void dismiss() {
		closePage();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainTab = (MainTab) activity;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getHostActivity().getLayoutInflater().inflate(R.layout.scanning_pop, null);
		
		menuLine = v.findViewById(R.id.menu_line1);
		
		containLayout = (LinearLayout) v.findViewById(R.id.contain_layout);
		totalView = (TextView) v.findViewById(R.id.scanningTotal);
		resultView = (TextView) v.findViewById(R.id.scanningResult);
		cancelButton = (Button) v.findViewById(R.id.scanningCancel);

		containLayout.setBackgroundColor(activity.getResources().getColor(
				R.color.theme_bg_pop));
		totalView.setText("已扫描0个文件");
		resultView.setText("找到：txt(0) epub(0) pdf(0)");
		menuLine.setBackgroundColor(activity.getResources().getColor(
                R.color.theme_bg_pop_division_line));
		cancelButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancelButton.setOnClickListener(new ScanCancelListener(this));
		
		v.setOnTouchListener(new ScanTouchListener(this));
		containLayout.setOnClickListener(new ScanClickListener(this));
		progressTimer = new Timer();
		progressTimer.schedule(new ScanProgressTask(this), 1000, 1000);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		progressTimer.cancel();
		if(mainTab != null)
			mainTab.refresh();
		super.onDestroy();
	}
	
	public void updateProgress(String totalText, String resultText){
		this.totalText = totalText;
		this.resultText = resultText;
		// The strings are handed over through fields; the empty message only schedules the view
		// update on the handler's thread.
		Message message = new Message();
		handler.sendMessage(message);
	}
}
