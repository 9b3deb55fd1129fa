/*
 * Shows four book-type tiles and keeps the one picked in the "UserLikeBookChoice" setting, sending
 * it to the server on confirm. Taps go through BookTypeClickListener into updateSelection, which
 * restyles the tiles and saves the code, while selectedType holds the pending choice. The
 * "isFromChooseMyLikePage" extra picks one of two modes. Opened from that page, the screen
 * restores the saved tile and just finishes on confirm. Otherwise it is a guide that enables
 * confirm only after a tap and opens MainTab 500 ms after confirm. Server replies and the dismiss
 * request both go through the shared handler.
 */
package cn.velvinor.ui.userguide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.StartTab;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.WaitingDialog;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class UserLikeChoicesActivity extends IydBaseActivity {
	private LinearLayout justLookLayout;
	private LinearLayout publishLayout;
	private LinearLayout maleLayout;
	private LinearLayout femaleLayout;
	private LinearLayout bottomCloseLayout;
	private ImageView justLookIcon;
	private ImageView publishIcon;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	private FrameLayout titleLayout;
	private TextView operateGuideText;
	private TextView skipText;
	/**
	 * The hint is visible only in guide mode, and Html.fromHtml renders its nested font colors.
	 */
	private final String guideText = "<font color=\"#989898\">" +
			"<p>提示：进入<font color=\"#636363\">“我的”</font>-<font color=\"#636363\">“选我喜欢”</font>可以更换选择的图书类型哦~" +
			"</p></font>";
	/**
	 * This background and selectedBackground are separate mutated copies of oval_shape. Restroking
	 * one leaves the other and the shared resource unchanged.
	 */
	private GradientDrawable unselectedBackground;
	private GradientDrawable selectedBackground;
	/**
	 * Package-visible so BookTypeClickListener can enable it after a tap.
	 */
	TextView confirmButton;
	/**
	 * Holds the tapped tile's code (4, 1, 2 or 5) and stays 0 until a tile is tapped.
	 * jumpToMainTab and onConfirm treat 0 as no choice, and restoreSelection does not set it.
	 */
	int selectedType;
	public WaitingDialog loadingDialog = null;
	/**
	 * Created in the constructor, so it exists before any request is sent or delayed task runs.
	 */
	Handler handler;

	public UserLikeChoicesActivity() {
		this.handler = new UserLikeChoicesHandler(this);
	}

	private void bindClickListener(View v) {
		v.setOnClickListener(new BookTypeClickListener(this));
	}

	/**
	 * Saves the tile's code at once and gives the chosen tile its colored stroke. The other three
	 * tiles are reset to their plain icon and gray background, and an unknown id changes nothing.
	 * This needs initViews to have run, because it uses the views and drawables set there.
	 */
	final void updateSelection(int viewId) {
		switch (viewId) {
		case R.id.booktype_of_male_layout:
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", 4);
			// Every tile reuses the one selectedBackground, so its stroke is recolored on each
			// selection before it is assigned.
			this.selectedBackground.setStroke(ViewUtils.dipToPx(this, 3.0f), Color.parseColor("#2582EB"));
			this.femaleIcon.setImageResource(R.drawable.female_type);
			this.femaleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.maleIcon.setImageResource(R.drawable.male_type_selected);
			this.maleLayout.setBackgroundDrawable(this.selectedBackground);
			this.publishIcon.setImageResource(R.drawable.publish_type);
			this.publishLayout.setBackgroundDrawable(this.unselectedBackground);
			this.justLookIcon.setImageResource(R.drawable.justlook_type);
			this.justLookLayout.setBackgroundDrawable(this.unselectedBackground);
			return;
		case R.id.booktype_of_femal_layout:
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", 1);
			this.selectedBackground.setStroke(ViewUtils.dipToPx(this, 3.0f), Color.parseColor("#E8256A"));
			this.femaleIcon.setImageResource(R.drawable.female_type_selected);
			this.femaleLayout.setBackgroundDrawable(this.selectedBackground);
			this.maleIcon.setImageResource(R.drawable.male_type);
			this.maleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.publishIcon.setImageResource(R.drawable.publish_type);
			this.publishLayout.setBackgroundDrawable(this.unselectedBackground);
			this.justLookIcon.setImageResource(R.drawable.justlook_type);
			this.justLookLayout.setBackgroundDrawable(this.unselectedBackground);
			return;
		case R.id.booktype_of_publish_layout:
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", 2);
			this.selectedBackground.setStroke(ViewUtils.dipToPx(this, 3.0f), Color.parseColor("#EB9131"));
			this.femaleIcon.setImageResource(R.drawable.female_type);
			this.femaleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.maleIcon.setImageResource(R.drawable.male_type);
			this.maleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.publishIcon.setImageResource(R.drawable.publish_type_selected);
			this.publishLayout.setBackgroundDrawable(this.selectedBackground);
			this.justLookIcon.setImageResource(R.drawable.justlook_type);
			this.justLookLayout.setBackgroundDrawable(this.unselectedBackground);
			return;
		case R.id.booktype_of_just_look_layout:
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", 5);
			this.selectedBackground.setStroke(ViewUtils.dipToPx(this, 3.0f), Color.parseColor("#26B244"));
			this.femaleIcon.setImageResource(R.drawable.female_type);
			this.femaleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.maleIcon.setImageResource(R.drawable.male_type);
			this.maleLayout.setBackgroundDrawable(this.unselectedBackground);
			this.publishIcon.setImageResource(R.drawable.publish_type);
			this.publishLayout.setBackgroundDrawable(this.unselectedBackground);
			this.justLookIcon.setImageResource(R.drawable.justlook_type_selected);
			this.justLookLayout.setBackgroundDrawable(this.selectedBackground);
			return;
		default:
			return;
		}
	}

	/**
	 * The tab does not depend on bookType. currentTab is set to WEB here, so TAG_TAB is 1 on every
	 * call.
	 */
	private Intent buildMainTabIntent(int bookType) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		StartTab currentTab = StartTab.WEB;
		if (currentTab == StartTab.SHELF) {
			bundle.putInt("TAG_TAB", 0);
		} else if (currentTab == StartTab.WEB) {
			bundle.putInt("TAG_TAB", 1);
		}
		intent.setClass(this, MainTab.class);
		intent.putExtras(bundle);
		// NO_ANIMATION opens MainTab without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	/**
	 * Does nothing when no tile was chosen (0). Otherwise it saves the code again and starts
	 * MainTab.
	 */
	final void jumpToMainTab(int selectedBookType) {
		if (selectedBookType != 0) {
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", selectedBookType);
			startActivity(buildMainTabIntent(selectedBookType));
		}
	}

	/**
	 * Must run after setContentView, because every lookup reads the inflated
	 * user_like_choice_layout.
	 */
	private void initViews() {
		bottomCloseLayout = (LinearLayout) findViewById(R.id.userguide_bottom_close_layout);
		titleLayout = (FrameLayout) findViewById(R.id.userguide_title_layout);
		operateGuideText = (TextView) findViewById(R.id.tv_user_operate_guide);
		skipText = (TextView) findViewById(R.id.tv_jump_skip);
		maleLayout = (LinearLayout) findViewById(R.id.booktype_of_male_layout);
		maleIcon = (ImageView) findViewById(R.id.male_icon_iv);
		femaleLayout = (LinearLayout) findViewById(R.id.booktype_of_femal_layout);
		femaleIcon = (ImageView) findViewById(R.id.female_icon_iv);
		publishLayout = (LinearLayout) findViewById(R.id.booktype_of_publish_layout);
		publishIcon = (ImageView) findViewById(R.id.publish_icon_iv);
		justLookLayout = (LinearLayout) findViewById(R.id.booktype_of_just_look_layout);
		justLookIcon = (ImageView) findViewById(R.id.justlook_icon_iv);
		confirmButton = (TextView) findViewById(R.id.tv_user_guide_confirm);
		bindClickListener(femaleLayout);
		bindClickListener(maleLayout);
		bindClickListener(publishLayout);
		bindClickListener(justLookLayout);
		// The handler dismisses this dialog on message 222, which DelayedJumpTask sends.
		this.loadingDialog = WaitingDialog.createSimple(this, "正在加载，请稍等");
		this.operateGuideText.setText(Html.fromHtml(this.guideText));
		// mutate() gives this drawable its own state, so setStroke does not change other users of
		// oval_shape.
		this.unselectedBackground = (GradientDrawable) getResources().getDrawable(R.drawable.oval_shape).mutate();
		this.unselectedBackground.setStroke(ViewUtils.dipToPx(this, 3.0f), Color.parseColor("#E7E7E7"));
		// No stroke is set here. updateSelection sets the width and color on each selection.
		this.selectedBackground = (GradientDrawable) getResources().getDrawable(R.drawable.oval_shape).mutate();
	}

	/**
	 * Maps the saved code back to its tile id and restyles the tiles. A result of -1 (nothing
	 * saved) or an unknown code leaves every tile plain. updateSelection then writes the same code
	 * back to the setting.
	 */
	private void restoreSelection() {
		switch (ReadingJoyApp.sysService.getInt("UserLikeBookChoice", -1)) {
		case 1:
			updateSelection(R.id.booktype_of_femal_layout);
			break;
		case 2:
			updateSelection(R.id.booktype_of_publish_layout);
			break;
		case 5:
			updateSelection(R.id.booktype_of_just_look_layout);
			break;
		case 4:
			updateSelection(R.id.booktype_of_male_layout);
			break;
		default:
			break;
		}
	}

	/**
	 * Any non-null value of the extra selects choice-page mode; the value itself is not examined.
	 */
	private boolean isFromChoicePage() {
		return getIntent().getStringExtra("isFromChooseMyLikePage") != null;
	}

	/**
	 * Only codes 1, 4 and 2 are sent, each with its label, while 5 and 0 return without a request.
	 * The request carries the handler and code 111, and UserLikeChoicesHandler logs 111 messages
	 * whose arg1 is 1.
	 */
	public void submitLikeChoice(int selectedType) {
		String label;
		if (selectedType == 1) {
			label = "女生";
		} else if (selectedType == 4) {
			label = "男生";
		} else if (selectedType == 2) {
			label = "出版";
		} else {
			return;
		}

		new ApiRequest(ReadingJoyApp.appInstance, this.handler)
		.get(
				"http://s.bookstore.example/mobile/webview/swsw/select/like?action=save&label=" 
						+ label + "&" + ApiHelper.buildQueryString(ReadingJoyApp.appInstance, null),
				111);
	}

	public void onClose(View v) {
		finish();
	}

	/**
	 * Sends the choice and saves it if a tile was tapped. In choice-page mode it then finishes.
	 * Otherwise it stores the choice in AppConfig when that instance exists and schedules
	 * DelayedJumpTask on a new Handler for the current thread. For example, after a female tap,
	 * label "女生" is sent, 1 is saved, and 500 ms later MainTab opens with TAG_TAB 1.
	 */
	public void onConfirm(View v) {
		submitLikeChoice(this.selectedType);
		if (this.selectedType != 0) {
			ReadingJoyApp.sysService.putInt("UserLikeBookChoice", this.selectedType);
		}
		if (isFromChoicePage()) {
			finish();
		} else {
			if (AppConfig.getInstance() != null) {
				AppConfig.getInstance().setLikeChoice(this.selectedType);
			}
			new Handler().postDelayed(new DelayedJumpTask(this), 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_like_choice_layout);
		initViews();
		// In guide mode confirm starts disabled so a tile must be tapped first. In choice-page
		// mode it is enabled and the saved tile is restored.
		if (isFromChoicePage()) {
			operateGuideText.setVisibility(View.GONE);
			bottomCloseLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(true);
			restoreSelection();
		} else {
			operateGuideText.setVisibility(View.VISIBLE);
			bottomCloseLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			confirmButton.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
