/*
 * Builds the software settings tab. init inflates R.layout.user_setting, fetches the shared
 * CloudAccountTitle from CloudManager and calls initViews, which looks up, draws and wires each
 * control. Each control gets a small listener class from this package that holds a back reference
 * and changes the package-private state fields directly. Those listeners then call the refresh or
 * update methods here to redraw open/close image pairs or button colours. The new value reaches
 * cloudSettings, except sound, which goes to UserManager. Sync results arrive through mHandler,
 * whose CloudSyncHandler rewrites cloudNowAlertText.
 */
package cn.velvinor.ui.softwaresetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudAccountTitle;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.StartTab;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class UserSettingView extends BaseTabView {

    public GrapeGridview gridView = null;

    /**
     * On a click each style listener selects its own button and deselects the other; selection and
     * text colour together show the current CloudMode.
     */
    Button modernStyleButton;

    Button socialStyleButton;

    /**
     * Current shelf style, loaded from cloudSettings.getMode in initStyleButtons and overwritten
     * by the two style listeners before they persist it.
     */
    CloudMode styleType;

    /**
     * Shelf toggle images: shelfButton is shown for WEB and shelfButtonOpen for SHELF, as set by
     * updateShelfButtons.
     */
    private ImageView shelfButton;

    private ImageView shelfButtonOpen;

    /**
     * Auto-upgrade flag; UpgradeClickListener flips it before calling refreshUpgrade, which reads
     * it to redraw and persist.
     */
    boolean upgradeOn;

    /**
     * Each on/off setting uses an open image and a close image; the refresh methods make exactly
     * one of a pair visible.
     */
    private ImageView permissionBtnOpen;

    private ImageView permissionBtnClose;

    ImageView startPictureBtnOpen;

    ImageView startPictureBtnClose;

    ImageView soundBtnOpen;

    ImageView soundBtnClose;

    private ImageView upgradeBtnOpen;

    private ImageView upgradeBtnClose;

    private Button cloudAutoButton;

    private Button cloudWlanButton;

    private Button cloudManualButton;

    private TextView cloudTextView;

    /**
     * Cloud sync mode string; refreshCloudMode recognises "auto", "wifi" and "manual" and skips
     * null entirely.
     */
    String cloudMode;

    private LinearLayout cloudNowLayout;

    /**
     * Shows the last sync time or a prompt; written by initCloudNow at start and by
     * CloudSyncHandler after each result.
     */
    TextView cloudNowAlertText;

    private TextView customBgTextView;

    boolean flag = false;

    /**
     * Context passed to the constructor; BottomTabClickListener casts it to IydBaseActivity, and
     * most colour and drawable lookups here go through it.
     */
    Context mContext;
    private RelativeLayout xmbLayout;

    private ImageButton shelfButtonBg;

    private ImageButton permissionBtnBg;

    private ImageButton startPictureBtnBg;

    private ImageButton soundBtnBg;

    private ImageButton upgradeBtnBg;

    /**
     * Created during field initialisation, before the constructor body runs init;
     * CloudSyncHandler's no-argument Handler constructor binds it to the constructing thread's
     * Looper.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new CloudSyncHandler(this);

    /**
     * Shared settings object from CloudManager, set in init before initViews; every init helper
     * except initCloudNow and initSound reads from it.
     */
    CloudAccountTitle cloudSettings = null;

    /**
     * Start tab mode; ShelfClickListener swaps SHELF and WEB and leaves any other value as it is.
     */
    StartTab shelfMode;

    /**
     * These three flags mirror the open/close images; startPictureOn and permissionOn come from
     * cloudSettings, soundOn from UserManager.
     */
    boolean startPictureOn;

    boolean permissionOn;

    boolean soundOn;

    private static UserSettingView instance;

    private TextView titleTextView;

    /**
     * Path of the custom shelf background image under AppConfig.appDir, built once when the class
     * loads.
     */
    public static final String shelfCustomBgPath = AppConfig.appDir + "shelf_custom_bg.png";

    /**
     * The whole view is built synchronously through init, so views and listeners are ready when
     * the constructor returns.
     */
    public UserSettingView(Context context, Bundle bundle) {
        super(context, bundle);
        mContext = context;
        init();
    }

    /**
     * Builds a background that uses pressedRes when pressed or selected and normalRes
     * otherwise.
     */
    private StateListDrawable createStateDrawable(int normalRes, int pressedRes) {
        // StateListDrawable uses the first entry whose states match, so the empty state set goes
        // last as the fallback; added first, it would match every state and the pressed image
        // would never show.
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = mContext.getResources().getDrawable(normalRes);
        Drawable pressed = mContext.getResources().getDrawable(pressedRes);
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] { android.R.attr.state_selected }, pressed);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    /**
     * Shows the "open" image for SHELF and the plain image for WEB. For any other value, including
     * null, visibility is left unchanged.
     */
    final void updateShelfButtons(StartTab mode) {
        shelfButtonOpen.setBackgroundResource(R.drawable.setting_but_open);
        // Example: a stored SHELF hides shelfButton and shows shelfButtonOpen; a click passes WEB
        // and reverses this.
        if (mode == StartTab.SHELF) {
            shelfButton.setVisibility(View.GONE);
            shelfButtonOpen.setVisibility(View.VISIBLE);
        } else if (mode == StartTab.WEB) {
            shelfButton.setVisibility(View.VISIBLE);
            shelfButtonOpen.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to UpdateMgr; UpgradeClickListener calls it after switching upgradeOn off, as the
     * counterpart of openUpgradeWifi.
     */
    final void closeUpdateAppWifi() {
        UpdateMgr.getInstance(mContext).closeUpdateAppWifi();
    }

    private void initStyleButtons() {
        modernStyleButton = (Button) findViewById(R.id.shujiaStyle01);
        socialStyleButton = (Button) findViewById(R.id.shujiaStyle02);
        modernStyleButton.setOnClickListener(new ModernStyleClickListener(this));
        socialStyleButton.setOnClickListener(new SocialStyleClickListener(this));

        // Only MODERN and SOCIAL set selection and colours; any other stored mode leaves both
        // buttons as the layout defines them.
        styleType = cloudSettings.getMode();
        if (styleType == CloudMode.MODERN) {
            modernStyleButton.setSelected(true);
            socialStyleButton.setSelected(false);
            modernStyleButton.setTextColor(mContext.getResources().getColor(
                    R.color.theme_text_common_up));
            socialStyleButton.setTextColor(mContext.getResources().getColor(
                    R.color.theme_text_common_title1));
        } else if (styleType == CloudMode.SOCIAL) {
            modernStyleButton.setSelected(false);
            socialStyleButton.setSelected(true);
            socialStyleButton.setTextColor(mContext.getResources().getColor(
                    R.color.theme_text_common_up));
            modernStyleButton.setTextColor(mContext.getResources().getColor(
                    R.color.theme_text_common_title1));
        }
    }

    private void initShelfButton() {
        shelfButton = (ImageView) findViewById(R.id.shelf_button);
        shelfButtonOpen = (ImageView) findViewById(R.id.shelf_button_open);
        shelfButtonBg = (ImageButton) findViewById(R.id.shelf_button_bg);
        shelfButtonBg.setOnClickListener(new ShelfClickListener(this));
        // The stored start tab is copied into shelfMode, which ShelfClickListener later toggles
        // and writes back.
        shelfMode = cloudSettings.getStartTab();
        updateShelfButtons(shelfMode);
    }

    private void initPermissionButton() {
        permissionBtnOpen = (ImageView) findViewById(R.id.permission_btn_open);
        permissionBtnClose = (ImageView) findViewById(R.id.permission_btn_close);
        permissionBtnBg = (ImageButton) findViewById(R.id.permission_btn_bg);
        // refreshPermission writes the loaded value straight back to cloudSettings. It also sets
        // customBgTextView, which initViews finds before calling initPermissionButton.
        permissionOn = cloudSettings.isVisitPermissionOn();
        refreshPermission();
        permissionBtnBg.setOnClickListener(new PermissionClickListener(this));
    }

    /**
     * Redraws the permission pair and the text under it from permissionOn, then persists
     * permissionOn; it runs at init and after each toggle.
     */
    final void refreshPermission() {
        permissionBtnOpen.setBackgroundResource(R.drawable.setting_but_open);
        if (permissionOn) {
            permissionBtnOpen.setVisibility(View.VISIBLE);
            permissionBtnClose.setVisibility(View.GONE);
            customBgTextView.setText(R.string.str_iydsetting_visit_bookshelf_open);
        } else {
            permissionBtnOpen.setVisibility(View.GONE);
            permissionBtnClose.setVisibility(View.VISIBLE);
            customBgTextView.setText(R.string.str_iydsetting_visit_bookshelf_close);
        }
        cloudSettings.setVisitPermissionOn(permissionOn);
    }

    /**
     * Highlights the button for cloudMode with theme_text_common_up and dims the others with
     * theme_text_common_title1, then persists the mode. Example: "wifi" colours cloudWlanButton
     * and shows str_iydsetting_cloudtext_wifi. A null mode changes and persists nothing; an
     * unrecognised string changes no colours or text but still reaches setCloudMode.
     */
    final void refreshCloudMode() {
        if (cloudMode != null) {
            if ("auto".equals(cloudMode)) {
                cloudAutoButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_up));
                cloudWlanButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudManualButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudTextView.setText(R.string.str_iydsetting_cloudtext_auto);
            } else if ("wifi".equals(cloudMode)) {
                cloudAutoButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudWlanButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_up));
                cloudManualButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudTextView.setText(R.string.str_iydsetting_cloudtext_wifi);
            } else if ("manual".equals(cloudMode)) {
                cloudAutoButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudWlanButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_title1));
                cloudManualButton.setTextColor(mContext.getResources().getColor(
                        R.color.theme_text_common_up));
                cloudTextView.setText(R.string.str_iydsetting_cloudtext_manual);
            }

            cloudSettings.setCloudMode(cloudMode);
        }
    }

    private void initCloudButtons() {
        cloudAutoButton = (Button) findViewById(R.id.cloud_auto);
        cloudWlanButton = (Button) findViewById(R.id.cloud_wlan);
        cloudManualButton = (Button) findViewById(R.id.cloud_manual);
        cloudTextView = (TextView) findViewById(R.id.cloud_text);
        // All three buttons start dimmed, so a null or unrecognised stored mode leaves none
        // highlighted after refreshCloudMode.
        cloudAutoButton.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_common_title1));
        cloudWlanButton.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_common_title1));
        cloudManualButton.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_common_title1));

        cloudAutoButton.setOnClickListener(new CloudAutoClickListener(this));
        cloudWlanButton.setOnClickListener(new WifiModeListener(this));
        cloudManualButton.setOnClickListener(new ManualModeListener(this));

        cloudMode = cloudSettings.getCloudMode();
        refreshCloudMode();
    }

    private void initCloudNow() {
        cloudNowLayout = (LinearLayout) findViewById(R.id.ll_cloud_now);
        // Same pressed/selected background as the bottom-tab row set up in initViews.
        cloudNowLayout.setBackgroundDrawable(createStateDrawable(R.drawable.aaa,
                R.drawable.repository_setting_bg_sel));

        cloudNowAlertText = (TextView) findViewById(R.id.cloud_now_alert_text);

        long lastSyncTime;
        // "cloud_now_time" is the key CloudSyncHandler writes after a successful sync; 0 means
        // none is recorded, so the click prompt is shown instead of a time.
        lastSyncTime = ReadingJoyApp.sysService.getLong("cloud_now_time", 0);

        if (lastSyncTime != 0) {
            cloudNowAlertText.setText(context.getResources().getString(R.string.str_cloud_time)
                    + CloudUtils.formatTime(lastSyncTime));
        } else {
            cloudNowAlertText
                    .setText(context.getResources().getString(R.string.str_cloud_click_prompt));
        }

        View.OnClickListener syncNowListener = new CloudSyncClickListener(this);
        cloudNowLayout.setOnClickListener(syncNowListener);
    }

    /**
     * Persists startPictureOn; StartPictureClickListener calls it after flipping the flag and
     * redrawing the images.
     */
    final void saveStartPicture() {
        cloudSettings.setStartPictureOn(startPictureOn);
    }

    private void initStartPicture() {
        startPictureBtnOpen = (ImageView) findViewById(R.id.startpicture_btn_open);
        startPictureBtnClose = (ImageView) findViewById(R.id.startpicture_btn_close);
        startPictureBtnBg = (ImageButton) findViewById(R.id.startpicture_btn_bg);
        startPictureBtnBg.setOnClickListener(new StartPictureClickListener(this));
        // refreshStartPicture loads startPictureOn from cloudSettings, so the following save
        // writes the same value back.
        refreshStartPicture();
        saveStartPicture();
    }

    /**
     * Unlike refreshPermission and refreshUpgrade, this reloads the flag from cloudSettings
     * instead of reading the field, so it serves initialisation; clicks redraw the images in the
     * listener itself.
     */
    private void refreshStartPicture() {
        startPictureOn = cloudSettings.isStartPictureOn();
        startPictureBtnOpen.setBackgroundResource(R.drawable.setting_but_open);
        if (startPictureOn) {
            startPictureBtnOpen.setVisibility(View.VISIBLE);
            startPictureBtnClose.setVisibility(View.GONE);
        } else {
            startPictureBtnOpen.setVisibility(View.GONE);
            startPictureBtnClose.setVisibility(View.VISIBLE);
        }
    }

    private void initSound() {
        soundBtnBg = (ImageButton) findViewById(R.id.sound_btn_bg);
        soundBtnOpen = (ImageView) findViewById(R.id.sound_btn_open);
        soundBtnClose = (ImageView) findViewById(R.id.sound_btn_close);
        refreshSound();
        soundBtnBg.setOnClickListener(new SoundClickListener(this));
    }

    /**
     * Sound state comes from UserManager rather than cloudSettings, and SoundClickListener writes
     * it back there.
     */
    private void refreshSound() {
        soundOn = UserManager.isSoundOn();
        soundBtnOpen.setBackgroundResource(R.drawable.setting_but_open);
        if (soundOn) {
            soundBtnOpen.setVisibility(View.VISIBLE);
            soundBtnClose.setVisibility(View.GONE);
        } else {
            soundBtnOpen.setVisibility(View.GONE);
            soundBtnClose.setVisibility(View.VISIBLE);
        }
    }

    private void initUpgrade() {
        upgradeBtnBg = (ImageButton) findViewById(R.id.upgradesoftware_btn_bg);
        upgradeBtnOpen = (ImageView) findViewById(R.id.upgradesoftware_btn_open);
        upgradeBtnClose = (ImageView) findViewById(R.id.upgradesoftware_btn_close);
        // At init refreshUpgrade only redraws and writes this value back to cloudSettings;
        // UpdateMgr is reached only from a click, through openUpgradeWifi or closeUpdateAppWifi.
        upgradeOn = cloudSettings.isAutoUpgradeOn();
        refreshUpgrade();
        upgradeBtnBg.setOnClickListener(new UpgradeClickListener(this));
    }

    /**
     * Redraws the upgrade pair from upgradeOn and persists it, so callers must set upgradeOn
     * first.
     */
    final void refreshUpgrade() {
        upgradeBtnOpen.setBackgroundResource(R.drawable.setting_but_open);
        if (upgradeOn) {
            upgradeBtnOpen.setVisibility(View.VISIBLE);
            upgradeBtnClose.setVisibility(View.GONE);
        } else {
            upgradeBtnOpen.setVisibility(View.GONE);
            upgradeBtnClose.setVisibility(View.VISIBLE);
        }
        cloudSettings.setAutoUpgradeOn(upgradeOn);
    }

    /**
     * Registers with UpdateMgr using check type 102 with the device IMEI, the app version code and
     * AppConfig.updateChannel. The UpdateCallback acts only on results that report that same type
     * 102.
     */
    final void openUpgradeWifi() {
        UpdateMgrCallback callback = new UpdateCallback(this);
        String deviceid = DeviceInfo.getImei(context);
        int versionCode = DeviceInfo.getVersionCode(context);
        UpdateMgr
                .getInstance(context)
                .openUpdateAppWifi(102, deviceid, versionCode,
                        AppConfig.updateChannel, callback);
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        // customBgTextView must be found before initPermissionButton runs, because
        // refreshPermission sets its text.
        customBgTextView = (TextView) findViewById(R.id.set_custom_bg);
        xmbLayout = (RelativeLayout) findViewById(R.id.changeXmb);

        titleTextView
                .setTextColor(mContext.getResources().getColor(R.color.theme_text_common_title1));
        titleTextView.setBackgroundResource(R.drawable.title_layout_bg);
        xmbLayout.setBackgroundDrawable(createStateDrawable(R.drawable.aaa,
                R.drawable.repository_setting_bg_sel));
        View.OnClickListener bottomTabListener = new BottomTabClickListener(this);
        xmbLayout.setOnClickListener(bottomTabListener);

        // Each helper looks up its views, reads the stored value, draws it and attaches a
        // listener; all of them run after init has set cloudSettings.
        initStyleButtons();
        initShelfButton();
        initCloudButtons();
        initCloudNow();
        initStartPicture();
        initPermissionButton();
        initSound();
        initUpgrade();
    }

    /**
     * Order matters. rootView is inflated first so the lookups in initViews find the layout's
     * views. cloudSettings is fetched before initViews reads from it. setReady(true) comes only
     * after every control is wired.
     */
    public void init() {
        rootView = (ViewGroup) View.inflate(context, R.layout.user_setting, null);
        instance = this;

        cloudSettings = CloudManager.getInstance().getSettings();
        initViews();
        setReady(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {

    }
}
