/*
 * Activity shown while switching user. It shows a loading panel with the close button, progress
 * bar and bottom background hidden and the switch-user message set, then starts a
 * UserBooksLoadThread for this activity. returnToLogo starts the logo activity as a new task and
 * finishes this one. The lifecycle overrides only delegate to the superclass.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.iyd.ScreenUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.miverel.sunshinereader.logo.logo;

public class SwitchUser extends IydBaseActivity {

	final void returnToLogo(){
		Intent intent = new Intent();
		intent.setClass(this, logo.class);
		// Clearing the task removes this activity and any earlier ones, so pressing back on the
		// logo screen cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This must stay before setContentView, because Android throws if a window feature is
        // requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.switch_user_loading);
		
		LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.waittingPopLayout);
        ViewGroup.LayoutParams lp = loadingLayout.getLayoutParams();
        ScreenUtil.init(this);
        // When the screen width is 0, the width is ScreenUtil.dipToPx(200), or a plain 200 if that
        // call also returns 0. Otherwise it is half the screen width plus 50, e.g. 1080 gives 590.
        if(ScreenUtil.getScreenWidth() == 0){
        	if(ScreenUtil.dipToPx(200) == 0)
        		lp.width = 200;
        	else
        		lp.width = ScreenUtil.dipToPx(200);
        }
        else{
        	lp.width = ScreenUtil.getScreenWidth()/2+50;
	    }
	    loadingLayout.setLayoutParams(lp);
	    findViewById(R.id.closeDialogButton).setVisibility(View.GONE);
        findViewById(R.id.list_loading_progressBar).setVisibility(View.GONE);
        findViewById(R.id.loadingBgBottom).setVisibility(View.GONE);
        
        TextView tv = (TextView)findViewById(R.id.waittingMsg);
        tv.setText(R.string.str_switch_user_loading);
        // The thread receives this activity and starts while onCreate is still running, so it may
        // run before the activity is visible.
        Thread t = new UserBooksLoadThread(this);
        t.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
