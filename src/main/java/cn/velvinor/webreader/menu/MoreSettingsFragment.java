/*
 * Shows the reader's more-settings page for screen rotation, screen-light timer, volume-key use,
 * tap area and page-turn effect. Each choice is kept as an integer in ReadingJoyApp.sysService.
 * onCreateView builds the view only inside a WebReaderActivity, wires one MoreOptionClickListener
 * per button, and draws the current state. A click then saves a code and calls the matching update
 * method, which reads the code back and marks one button. Touches that reach the root view go to
 * MoreTouchDismissListener, which closes the page.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class MoreSettingsFragment extends BaseFragment {
    /**
     * This is the host activity, set in onCreateView. It stays null if the host is not a
     * WebReaderActivity. The click listener reads it to apply settings at once.
     */
    WebReaderActivity wra;
    private Button autoButton;
    private LinearLayout background;
    private Button changeButton;
    private TextView clickAreaHelpText;
    private TextView clickAreaText;
    private Button emulateButton;
    private Button horButton;
    private Button horSlideButton;
    private Button leftRightButton;
    private Button lightTimer2MinButton;
    private Button lightTimer5MinButton;
    private TextView lightTimerText;
    private Button lightTimerSysButton;
    private TextView titleText;
    private TextView pageTurningText;
    private TextView styleText;
    private Button nullEffectButton;
    private TextView voiceText;
    private Button upDownButton;
    private Button verButton;
    private Button volumeKeyPageButton;
    private Button volumeKeyVolButton;

    /**
     * MoreOptionClickListener calls this with the ActivityInfo orientation that matches the stored
     * rotation code.
     */
    final void setOrientation(int orientation) {
        wra.setRequestedOrientation(orientation);
    }

    /**
     * Each save method shares its key with the matching getter below, so a value written here is
     * what the update methods and other callers read next.
     */
    public static void saveScreenRotate(int value) {
        ReadingJoyApp.sysService.putInt("Reader_ScreenRotate", value);
    }

    public static void saveLightTimer(int value) {
        ReadingJoyApp.sysService.putInt("Reader_LightTimer", value);
    }

    /**
     * The volume-key code is only stored; no change is applied to the activity when it is saved.
     */
    public static void saveVolumeKey(int value) {
        ReadingJoyApp.sysService.putInt("Reader_VolumeKey", value);
    }

    public static void saveClickArea(int value) {
        ReadingJoyApp.sysService.putInt("Reader_ClickArea", value);
    }

    public static void saveTurnEffect(int value) {
        ReadingJoyApp.sysService.putInt("Reader_TurnEffect", value);
    }

    /**
     * Night mode (1) paints every label and button in COLOR_SLATE; any other mode uses
     * COLOR_WHITE.
     */
    private void updateTextColors() {
        if (WebReaderActivity.getDayNightMode() == 1) {
            titleText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            pageTurningText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            clickAreaText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            clickAreaHelpText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            styleText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            voiceText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            lightTimerText.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            horButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            verButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            autoButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            lightTimerSysButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            lightTimer2MinButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            lightTimer5MinButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            volumeKeyPageButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            volumeKeyVolButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            leftRightButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            upDownButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            emulateButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            changeButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            horSlideButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            nullEffectButton.setTextColor(ReaderMenuFragment.COLOR_SLATE);
            return;
        }
        titleText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        pageTurningText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        clickAreaText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        clickAreaHelpText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        styleText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        voiceText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        lightTimerText.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        horButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        verButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        autoButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        lightTimerSysButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        lightTimer2MinButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        lightTimer5MinButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        volumeKeyPageButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        volumeKeyVolButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        leftRightButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        upDownButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        emulateButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        changeButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        horSlideButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
        nullEffectButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
    }

    /**
     * Each update method first clears its whole group and makes every button clickable. It then
     * selects and disables only the stored choice, so the active option cannot be clicked again.
     * An unknown stored value leaves the group with nothing selected.
     */
    final void updateClickAreaButtons() {
        leftRightButton.setSelected(false);
        upDownButton.setSelected(false);
        leftRightButton.setClickable(true);
        upDownButton.setClickable(true);
        switch (getClickArea()) {
            case 0:
                leftRightButton.setSelected(true);
                leftRightButton.setClickable(false);
                return;
            case 1:
                upDownButton.setSelected(true);
                upDownButton.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Only codes 0, 1 and 4 have a rotation button; with nothing stored, code 1 marks the vertical
     * button.
     */
    final void updateScreenRotateButtons() {
        horButton.setSelected(false);
        verButton.setSelected(false);
        autoButton.setSelected(false);
        horButton.setClickable(true);
        verButton.setClickable(true);
        autoButton.setClickable(true);
        switch (getScreenRotate()) {
            case 0:
                horButton.setSelected(true);
                horButton.setClickable(false);
                return;
            case 1:
                verButton.setSelected(true);
                verButton.setClickable(false);
                return;
            case 4:
                autoButton.setSelected(true);
                autoButton.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Codes 0, 1 and 2 mark the system, two-minute and five-minute buttons; with nothing stored,
     * code 2 marks the five-minute one.
     */
    final void updateLightTimerButtons() {
        lightTimerSysButton.setSelected(false);
        lightTimer2MinButton.setSelected(false);
        lightTimer5MinButton.setSelected(false);
        lightTimerSysButton.setClickable(true);
        lightTimer2MinButton.setClickable(true);
        lightTimer5MinButton.setClickable(true);
        switch (getLightTimer()) {
            case 0:
                lightTimerSysButton.setSelected(true);
                lightTimerSysButton.setClickable(false);
                return;
            case 1:
                lightTimer2MinButton.setSelected(true);
                lightTimer2MinButton.setClickable(false);
                return;
            case 2:
                lightTimer5MinButton.setSelected(true);
                lightTimer5MinButton.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Code 0 marks the page-turn button and 1 the volume button; with nothing stored, code 0 marks
     * page turn.
     */
    final void updateVolumeKeyButtons() {
        volumeKeyPageButton.setSelected(false);
        volumeKeyVolButton.setSelected(false);
        volumeKeyPageButton.setClickable(true);
        volumeKeyVolButton.setClickable(true);
        switch (getVolumeKey()) {
            case 0:
                volumeKeyPageButton.setSelected(true);
                volumeKeyPageButton.setClickable(false);
                return;
            case 1:
                volumeKeyVolButton.setSelected(true);
                volumeKeyVolButton.setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * This follows the same clear-then-select pattern, but the switch breaks instead of returning
     * so the method always goes on to the help overlay.
     */
    final void updateTurnEffectButtons() {
        emulateButton.setSelected(false);
        changeButton.setSelected(false);
        horSlideButton.setSelected(false);
        nullEffectButton.setSelected(false);
        emulateButton.setClickable(true);
        changeButton.setClickable(true);
        horSlideButton.setClickable(true);
        nullEffectButton.setClickable(true);
        switch (getTurnEffect()) {
            case 0:
                nullEffectButton.setSelected(true);
                nullEffectButton.setClickable(false);
                break;
            case 1:
                emulateButton.setSelected(true);
                emulateButton.setClickable(false);
                break;
            case 2:
                horSlideButton.setSelected(true);
                horSlideButton.setClickable(false);
                break;
            case 3:
                changeButton.setSelected(true);
                changeButton.setClickable(false);
                break;
            default:
                break;
        }
        // This runs after the selection is redrawn, whatever the code, including during the first
        // draw in onCreateView.
        wra.showHelpOverlay();
    }

    /**
     * Each getter falls back to a default when nothing is stored: rotation 1, light timer 2,
     * volume key 0, click area 0, turn effect 1.
     */
    public static int getScreenRotate() {
        return ReadingJoyApp.sysService.getInt("Reader_ScreenRotate", 1);
    }

    public static int getLightTimer() {
        return ReadingJoyApp.sysService.getInt("Reader_LightTimer", 2);
    }

    public static int getVolumeKey() {
        return ReadingJoyApp.sysService.getInt("Reader_VolumeKey", 0);
    }

    public static int getClickArea() {
        return ReadingJoyApp.sysService.getInt("Reader_ClickArea", 0);
    }

    public static int getTurnEffect() {
        return ReadingJoyApp.sysService.getInt("Reader_TurnEffect", 1);
    }

    /**
     * This only defers to the base fragment; all view setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * When the host is not a WebReaderActivity, this returns null with no fields set. The update
     * methods need the buttons found here, so they cannot run in that case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getActivity() instanceof WebReaderActivity) {
            wra = (WebReaderActivity) getActivity();
            view = getActivity().getLayoutInflater().inflate(R.layout.webreader_menu_more, null);
            background = (LinearLayout) view.findViewById(R.id.layout_bg);
            ViewGroup.LayoutParams params = background.getLayoutParams();
            // The panel takes two thirds of the display height; a 1920-pixel display gives 3840 /
            // 3 = 1280.
            params.height = (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2) / 3;
            background.setLayoutParams(params);
            horButton = (Button) view.findViewById(R.id.hor);
            verButton = (Button) view.findViewById(R.id.ver);
            autoButton = (Button) view.findViewById(R.id.auto);
            lightTimerSysButton = (Button) view.findViewById(R.id.light_timer_sys);
            lightTimer2MinButton = (Button) view.findViewById(R.id.light_timer_2min);
            lightTimer5MinButton = (Button) view.findViewById(R.id.light_timer_5min);
            volumeKeyPageButton = (Button) view.findViewById(R.id.volumekey_page);
            volumeKeyVolButton = (Button) view.findViewById(R.id.volumekey_vol);
            leftRightButton = (Button) view.findViewById(R.id.left_right);
            upDownButton = (Button) view.findViewById(R.id.up_down);
            emulateButton = (Button) view.findViewById(R.id.emulate);
            changeButton = (Button) view.findViewById(R.id.change);
            horSlideButton = (Button) view.findViewById(R.id.horSlide);
            nullEffectButton = (Button) view.findViewById(R.id.nullEffect);
            titleText = (TextView) view.findViewById(R.id.txt_title);
            pageTurningText = (TextView) view.findViewById(R.id.text_pageturning);
            clickAreaText = (TextView) view.findViewById(R.id.text_clickarea);
            clickAreaHelpText = (TextView) view.findViewById(R.id.text_clickarea_help);
            styleText = (TextView) view.findViewById(R.id.text_style);
            voiceText = (TextView) view.findViewById(R.id.text_voice);
            lightTimerText = (TextView) view.findViewById(R.id.text_light_timer);
            // Every button gets its own listener instance. All of them share this fragment and
            // tell buttons apart by view id.
            horButton.setOnClickListener(new MoreOptionClickListener(this));
            verButton.setOnClickListener(new MoreOptionClickListener(this));
            autoButton.setOnClickListener(new MoreOptionClickListener(this));
            lightTimerSysButton.setOnClickListener(new MoreOptionClickListener(this));
            lightTimer2MinButton.setOnClickListener(new MoreOptionClickListener(this));
            lightTimer5MinButton.setOnClickListener(new MoreOptionClickListener(this));
            volumeKeyPageButton.setOnClickListener(new MoreOptionClickListener(this));
            volumeKeyVolButton.setOnClickListener(new MoreOptionClickListener(this));
            leftRightButton.setOnClickListener(new MoreOptionClickListener(this));
            upDownButton.setOnClickListener(new MoreOptionClickListener(this));
            emulateButton.setOnClickListener(new MoreOptionClickListener(this));
            changeButton.setOnClickListener(new MoreOptionClickListener(this));
            horSlideButton.setOnClickListener(new MoreOptionClickListener(this));
            nullEffectButton.setOnClickListener(new MoreOptionClickListener(this));
            // Colours and selections are drawn only after every view has been found, since each
            // update method touches those fields.
            updateTextColors();
            updateScreenRotateButtons();
            updateLightTimerButtons();
            updateVolumeKeyButtons();
            updateClickAreaButtons();
            updateTurnEffectButtons();
            // Touches that reach the root rather than a button dismiss the page.
            view.setOnTouchListener(new MoreTouchDismissListener(this));
        }
        // A null return leaves the fragment without a view.
        return view;
    }
}
