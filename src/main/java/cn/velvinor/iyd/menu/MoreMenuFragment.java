/*
 * Builds a reader settings panel whose button rows (page-turn effect, rotation, note style, volume
 * keys, light timer, double page, click area) mirror values kept in FontSizeStore. onCreateView
 * picks a palette from the reading theme, inflates and sizes the panel, restores every row from
 * the store and then attaches one listener per button. The listeners write the store and call back
 * into the package-private update methods, reaching the reader through readerActivity and
 * bookView, which only onCreateView assigns. updateButtonStates derives which buttons are usable
 * from orientation, effect and click-area mode, and each call queues a panel redraw 500 ms later.
 */
package cn.velvinor.iyd.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.iyd.ReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;
import com.iyd.readeriyd.BookViewConfig;

public class MoreMenuFragment extends BaseFragment {
    ReaderActivity readerActivity;
    private View menuView;
    
    private LinearLayout bgLayout;
    private TextView titleText;
    private TextView pageTurningText;
    private TextView styleText;
    private TextView noticeText;
    private TextView voiceText;
    private TextView lightTimerText;
    
    /**
     * emulateButton, horSlideButton and doubleOnButton are package-private because
     * EmulateOnListener and EmulateOffListener change their clickability directly.
     */
    Button emulateButton;
    Button horSlideButton;
    private Button nullEffectButton;
    
    private Button rotate0Button;
    private Button rotate1Button;
    private Button rotate2Button;
    
    private Button notestyleLineButton;
    private Button notestyleHighlightButton;
    
    private Button volumeKeyPageButton;
    private Button volumeKeyVolButton;
    
    private Button lightTimerSysButton;
    private Button lightTimer10minButton;
    private Button lightTimer30minButton;
    
    private TextView doubleText;
    private LinearLayout doubleLayout;
    Button doubleOnButton;
    private Button doubleOffButton;
    
    private TextView clickAreaText;
    private TextView clickAreaHelpText;
    private Button upDownButton;
    private Button leftRightButton;
    
    private TextView sampleText;
    
    private LinearLayout styleLayout;
    
    private int textColorOn;  // text color of enabled buttons
    private int textColorOff; // text color of disabled buttons
    private int textColorDim; // text color of section headers
    
    /**
     * Created on the first updateButtonStates call and bound to the application's main looper, so
     * the delayed redraw always runs on the UI thread.
     */
    private Handler handler;

    BookView bookView;

    /**
     * True only when a fragment tagged TxtReaderMore is registered with the host's fragment
     * manager. With no host activity it answers false rather than dereferencing null.
     */
    public boolean isMoreMenuShowing() {
        if (getHostActivity() == null) return false;
        return getHostActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderMore") != null;
    }
    
    /**
     * Brings the note-style and page-turning rows back in line with stored values. A stored effect
     * outside 0 to 2 never calls selectPageTurning, so those buttons keep whatever state the
     * inflated layout gave them.
     */
    private void restoreSelections() {
        int style = FontSizeStore.getNoteStyle();
        int pageTurningMode = getPageTurnMode();
        updateNoteStyleButtons();
        switch (pageTurningMode) {
        case 0:
            selectPageTurning(0);
            break;
        case 1:
            selectPageTurning(1);
            break;
        case 2:
            selectPageTurning(2);
            break;
        }
        switch (style) {
        default:
            break;
        }
    }
    
    /**
     * Radio-style selection: all three effect buttons are cleared first, then 0 selects
     * nullEffectButton, 1 emulateButton and 2 horSlideButton. Any other mode leaves none selected.
     * Only the highlight changes; nothing is stored.
     */
    final void selectPageTurning(int mode) {
        horSlideButton.setSelected(false);
        nullEffectButton.setSelected(false);
        emulateButton.setSelected(false);
        switch (mode) {
        case 0:
            nullEffectButton.setSelected(true);
            break;
        case 1:
            emulateButton.setSelected(true);
            break;
        case 2:
            horSlideButton.setSelected(true);
            break;
        }
    }
    /**
     * Maps the stored orientation onto the rotation row: -1 selects rotate0Button, 0 selects
     * rotate1Button and 1 selects rotate2Button. These match the values the auto-rotate, portrait
     * and landscape listeners pass to setOrientation; any other value leaves the row blank.
     */
    final void updateRotationButtons() {
        rotate2Button.setSelected(false);
        rotate0Button.setSelected(false);
        rotate1Button.setSelected(false);
        switch (FontSizeStore.getOrientation()) {
        case -1:
            rotate0Button.setSelected(true);
            break;
        case 0:
            rotate1Button.setSelected(true);
            break;
        case 1:
            rotate2Button.setSelected(true);
            break;
        }
    }
    
    /**
     * Exactly one note-style button ends up selected: 2 picks highlight, while 1 and every other
     * stored value, 0 included, fall back to the line button.
     */
    final void updateNoteStyleButtons() {
        notestyleLineButton.setSelected(false);
        notestyleHighlightButton.setSelected(false);
        
        switch (FontSizeStore.getNoteStyle()) {
        case 1:
            notestyleLineButton.setSelected(true);
            break;
            
        case 2:
            notestyleHighlightButton.setSelected(true);
            break;
            
        default:
            notestyleLineButton.setSelected(true);
        }
    }
    
    /**
     * Stored mode 0 selects the page button and 1 selects the volume button. Any other value
     * leaves both cleared. The labelled breaks behave like plain breaks.
     */
    final void updateVolumeKeyButtons() {
        volumeKeyPageButton.setSelected(false);
        volumeKeyVolButton.setSelected(false);
        
        switch_block:
        switch (FontSizeStore.getVolumeKeyMode()) {
        case 0:
            volumeKeyPageButton.setSelected(true);
            break switch_block;
            
        case 1:
            volumeKeyVolButton.setSelected(true);
            break switch_block;
            
        default:
            break switch_block;
        }
    }

    /**
     * Stored timer values 0, 1 and 2 select the sys, 10min and 30min buttons in that order. Any
     * other value leaves all three cleared.
     */
    final void updateLightTimerButtons() {
        lightTimerSysButton.setSelected(false);
        lightTimer10minButton.setSelected(false);
        lightTimer30minButton.setSelected(false);
        
        switch_block:
        switch (FontSizeStore.getLightTimer()) {
        case 0:
            lightTimerSysButton.setSelected(true);
            break switch_block;
            
        case 1:
            lightTimer10minButton.setSelected(true);
            break switch_block;

        case 2:
            lightTimer30minButton.setSelected(true);
            break switch_block;

        default:
            break switch_block;
        }
    }

    /**
     * Exactly one of the two double-page buttons is always selected. The store is queried with a
     * flag that is true only for click-area mode 1, so the answer can depend on that mode; for
     * example, mode 0 passes false.
     */
    final void updateDoubleButtons() {
        boolean leftRightArea = FontSizeStore.getClickAreaMode() == 1;
        doubleOnButton.setSelected(false);
        doubleOffButton.setSelected(false);
        if (FontSizeStore.isDoublePage(leftRightArea))
            doubleOnButton.setSelected(true);
        else
            doubleOffButton.setSelected(true);
    }

    /**
     * Highlights the current click-area mode and applies its side effects. Mode 0 shows the help
     * text, forces the page-turn effect to 0 in both the store and the selection, and makes the
     * emulate and slide buttons unclickable. Mode 1 only hides the help text. showHelpHint runs
     * for every mode whenever the activity is set.
     */
    final void updateClickAreaButtons() {
        upDownButton.setSelected(false);
        leftRightButton.setSelected(false);
        
        switch_block:
        switch (FontSizeStore.getClickAreaMode()) {
        case 0:
            upDownButton.setSelected(true);
            clickAreaHelpText.setVisibility(View.VISIBLE);
            // This overrides whatever page-turning selection restoreSelections made, so a stored
            // effect of 1 or 2 becomes 0 here.
            selectPageTurning(0);
            FontSizeStore.setPageTurnEffect(0);
            emulateButton.setClickable(false);
            horSlideButton.setClickable(false);
            break switch_block;
            
        case 1:
            leftRightButton.setSelected(true);
            clickAreaHelpText.setVisibility(View.GONE);
            break switch_block;
            
        default:
            break switch_block;
        }
        if (readerActivity != null) {
            readerActivity.showHelpHint();
        }
    }
    
    /**
     * Recomputes which buttons are usable, greying out the rest with textColorOff. It reads three
     * inputs fresh on each call: the activity's configuration orientation, the stored effect and
     * the stored click-area mode. The orientation block runs first and the click-area block may
     * then override it. Example: landscape with effect 1 and click area 1 enables both double-page
     * buttons and both effect buttons but disables up-down; with click area 0 instead, the
     * double-page and effect buttons end up disabled. readerActivity must already be set.
     */
    final void updateButtonStates() {
        // Evaluates to 1 only for ORIENTATION_LANDSCAPE; every other configuration value takes the
        // else branch.
        int landscape = readerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        int landscapeEffect, portraitEffect, clickAreaMode;
        
        if (landscape != 0) {
            landscapeEffect = FontSizeStore.getPageTurnEffect();
            
            // In landscape, only effect 1 allows double page and only effect 0 allows the up-down
            // area. Effect 2 and unknown values disable all three buttons.
            switch (landscapeEffect) {
            case 0:
                doubleOnButton.setEnabled(false);
                doubleOnButton.setTextColor(textColorOff);
                doubleOffButton.setEnabled(false);
                doubleOffButton.setTextColor(textColorOff);
                upDownButton.setEnabled(true);
                upDownButton.setTextColor(textColorOn);
                break;
            case 1:
                doubleOnButton.setEnabled(true);
                doubleOnButton.setTextColor(textColorOn);
                doubleOffButton.setEnabled(true);
                doubleOffButton.setTextColor(textColorOn);
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
                break;
            case 2:
                doubleOnButton.setEnabled(false);
                doubleOnButton.setTextColor(textColorOff);
                doubleOffButton.setEnabled(false);
                doubleOffButton.setTextColor(textColorOff);
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
                break;
            default:
                doubleOnButton.setEnabled(false);
                doubleOnButton.setTextColor(textColorOff);
                doubleOffButton.setEnabled(false);
                doubleOffButton.setTextColor(textColorOff);
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
                break;
            }
        } else { // Assume portrait mode
            // Double page is never usable outside landscape. Here only up-down depends on the
            // effect, and it is usable only when the effect is 0.
            doubleOnButton.setEnabled(false);
            doubleOnButton.setTextColor(textColorOff);
            doubleOffButton.setEnabled(false);
            doubleOffButton.setTextColor(textColorOff);
            portraitEffect = FontSizeStore.getPageTurnEffect();
            
            switch (portraitEffect) {
            case 0:
                upDownButton.setEnabled(true);
                upDownButton.setTextColor(textColorOn);
                break;
            case 1:
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
                break;
            case 2:
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
                break;
            default:
                upDownButton.setEnabled(false);
                upDownButton.setTextColor(textColorOff);
            }
        }
        
        // Mode 0 disables the effect and double-page buttons, overriding the landscape result
        // above. Mode 1 enables the effect buttons and leaves double page as the orientation block
        // set it. Any other mode changes nothing here.
        clickAreaMode = FontSizeStore.getClickAreaMode();
        switch (clickAreaMode) {
        case 0:
            emulateButton.setEnabled(false);
            emulateButton.setTextColor(textColorOff);
            horSlideButton.setEnabled(false);
            horSlideButton.setTextColor(textColorOff);
            doubleOnButton.setEnabled(false);
            doubleOnButton.setTextColor(textColorOff);
            doubleOffButton.setEnabled(false);
            doubleOffButton.setTextColor(textColorOff);
            break;
        case 1:
            emulateButton.setEnabled(true);
            emulateButton.setTextColor(textColorOn);
            horSlideButton.setEnabled(true);
            horSlideButton.setTextColor(textColorOn);
            break;
        }
        
        if (handler == null) handler = new Handler(ReadingJoyApp.appInstance.getMainLooper());

        // Each call queues its own redraw, so several quick calls produce several invalidations
        // about 500 ms later.
        handler.postDelayed(new ViewRefreshTask(this), 500L);
    }
    
    /**
     * Gives each button the left, middle or right segment drawable for its place in its row, and
     * resets every button's text color to textColorOn. Because this overwrites greyed colors,
     * onCreateView runs it before updateButtonStates.
     */
    private void applyButtonBackgrounds() {
        int color = textColorOn;
        
        emulateButton.setBackgroundResource(R.drawable.webreader_button_left);
        horSlideButton.setBackgroundResource(R.drawable.webreader_button_middle);
        nullEffectButton.setBackgroundResource(R.drawable.webreader_button_right);
            
            emulateButton.setTextColor(color);
            horSlideButton.setTextColor(color);
            nullEffectButton.setTextColor(color);
            
            rotate0Button.setBackgroundResource(R.drawable.webreader_button_left);
            rotate1Button.setBackgroundResource(R.drawable.webreader_button_middle);
            rotate2Button.setBackgroundResource(R.drawable.webreader_button_right);
            
            rotate0Button.setTextColor(color);
            rotate1Button.setTextColor(color);
            rotate2Button.setTextColor(color);
            
            doubleOnButton.setBackgroundResource(R.drawable.webreader_button_left);
            doubleOffButton.setBackgroundResource(R.drawable.webreader_button_right);
            
            doubleOnButton.setTextColor(color);
            doubleOffButton.setTextColor(color);

            upDownButton.setBackgroundResource(R.drawable.webreader_button_right);
            leftRightButton.setBackgroundResource(R.drawable.webreader_button_left);
            
            upDownButton.setTextColor(color);
            leftRightButton.setTextColor(color);

            notestyleLineButton.setBackgroundResource(R.drawable.webreader_button_left);
            notestyleHighlightButton.setBackgroundResource(R.drawable.webreader_button_right);
            
            notestyleLineButton.setTextColor(color);
            notestyleHighlightButton.setTextColor(color);
            
            volumeKeyPageButton.setBackgroundResource(R.drawable.webreader_button_left);
            volumeKeyVolButton.setBackgroundResource(R.drawable.webreader_button_right);
            
            volumeKeyPageButton.setTextColor(color);
            volumeKeyVolButton.setTextColor(color);
            
            lightTimerSysButton.setBackgroundResource(R.drawable.webreader_button_left);
            lightTimer10minButton.setBackgroundResource(R.drawable.webreader_button_middle);
            lightTimer30minButton.setBackgroundResource(R.drawable.webreader_button_right);
            
            lightTimerSysButton.setTextColor(color);
            lightTimer10minButton.setTextColor(color);
            lightTimer30minButton.setTextColor(color);
            
            return;
    }
    
    /**
     * Reads the effect from FontSizeStore, not from the static BookViewConfig.pageTurnEffect.
     */
    public int getPageTurnMode() {
        return FontSizeStore.getPageTurnEffect();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast has no type check, so the host must be a ReaderActivity. bookView is then taken
        // from that activity.
        readerActivity = (ReaderActivity) getHostActivity();
        bookView = readerActivity.getBookView();
        
        // Reading theme 1 gets the grey palette and any other theme gets the white one. In both,
        // textColorOff is textColorOn's color with alpha 0x66 instead of 0xff, so disabled buttons
        // look faded.
        if (FontSizeStore.getReadingTheme(readerActivity) == 1) {
            textColorOn = 0xff818794;
            textColorOff = 0x66818794;
            textColorDim = 0xff7e868d;
        } else {
            textColorOn = 0xffffffff;
            textColorOff = 0x66ffffff;
            textColorDim = 0xffb2b7bc;
        }
        
        if (getHostActivity() == null) return null;
        menuView = getHostActivity().getLayoutInflater().inflate(R.layout.txtreader_menu_more, null);
        
        bgLayout = (LinearLayout) menuView.findViewById(R.id.layout_bg);
        bgLayout.setOnTouchListener(new BackgroundTouchListener(this));

        // Sizes the panel to two thirds of the screen height and pins it bottom-centre.
        // Multiplying before dividing keeps integer precision: a height of 1920 px gives 1280, and
        // 1000 gives 666.
        int devScreenHeight = readerActivity.getResources().getDisplayMetrics().heightPixels;
        int imageHeight = 2 * devScreenHeight / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bgLayout.setLayoutParams(params);

        titleText = (TextView) menuView.findViewById(R.id.txt_title);
        pageTurningText = (TextView) menuView.findViewById(R.id.text_pageturning);
        styleText = (TextView) menuView.findViewById(R.id.text_style);
        noticeText = (TextView) menuView.findViewById(R.id.text_notice);
        sampleText = (TextView) menuView.findViewById(R.id.editTextSample);
        voiceText = (TextView) menuView.findViewById(R.id.text_voice);
        lightTimerText = (TextView) menuView.findViewById(R.id.text_light_timer);
        styleLayout = (LinearLayout) menuView.findViewById(R.id.layout_style);
        
        doubleText = (TextView) menuView.findViewById(R.id.text_double);
        doubleLayout = (LinearLayout) menuView.findViewById(R.id.layout_double);
        doubleOnButton = (Button) menuView.findViewById(R.id.buttonDoubleOn);
        doubleOffButton = (Button) menuView.findViewById(R.id.buttonDoubleOff);
        
        clickAreaText = (TextView) menuView.findViewById(R.id.text_clickarea);
        clickAreaHelpText = (TextView) menuView.findViewById(R.id.text_clickarea_help);
        upDownButton = (Button) menuView.findViewById(R.id.up_down);
        leftRightButton = (Button) menuView.findViewById(R.id.left_right);
        
        emulateButton = (Button) menuView.findViewById(R.id.buttonEmulate);
        horSlideButton = (Button) menuView.findViewById(R.id.buttonHorSlide);
        nullEffectButton = (Button) menuView.findViewById(R.id.buttonNullEffect);

        rotate0Button = (Button) menuView.findViewById(R.id.rotate0);
        rotate1Button = (Button) menuView.findViewById(R.id.rotate1);
        rotate2Button = (Button) menuView.findViewById(R.id.rotate2);
        
        notestyleLineButton = (Button) menuView.findViewById(R.id.notestyle_line);
        notestyleHighlightButton = (Button) menuView.findViewById(R.id.notestyle_highlight);
        
        volumeKeyPageButton = (Button) menuView.findViewById(R.id.volumekey_page);
        volumeKeyVolButton = (Button) menuView.findViewById(R.id.volumekey_vol);
        
        lightTimerSysButton = (Button) menuView.findViewById(R.id.light_timer_sys);
        lightTimer10minButton = (Button) menuView.findViewById(R.id.light_timer_10min);
        lightTimer30minButton = (Button) menuView.findViewById(R.id.light_timer_30min);
        
        // Only the title uses the full color; the section headers, sample text and click-area help
        // all use textColorDim.
        titleText.setTextColor(textColorOn);
        pageTurningText.setTextColor(textColorDim);
        styleText.setTextColor(textColorDim);
        noticeText.setTextColor(textColorDim);
        sampleText.setTextColor(textColorDim);
        voiceText.setTextColor(textColorDim);
        lightTimerText.setTextColor(textColorDim);
        doubleText.setTextColor(textColorDim);
        clickAreaText.setTextColor(textColorDim);
        clickAreaHelpText.setTextColor(textColorDim);
        // Unless the stored orientation is 1, the value LandscapeClickListener passes to
        // setOrientation, the book view gets the static page-turn effect again and is redrawn.
        if (FontSizeStore.getOrientation() != 1 && bookView != null) {
            bookView.setPageEffect(BookViewConfig.pageTurnEffect);
            bookView.setNeedsRefresh(true);
            bookView.invalidate();
        }
        // Hiding style options removes the style row and the double-page row together with their
        // headers.
        if (AppConfig.hideStyleOptions()) {
            styleText.setVisibility(View.GONE);
            styleLayout.setVisibility(View.GONE);
            doubleText.setVisibility(View.GONE);
            doubleLayout.setVisibility(View.GONE);
        }
        
        // Order matters: updateClickAreaButtons can rewrite the stored effect to 0, which
        // updateButtonStates then reads. updateButtonStates must also follow
        // applyButtonBackgrounds, which resets every text color to textColorOn.
        this.restoreSelections();
        this.updateRotationButtons();
        this.updateVolumeKeyButtons();

        this.updateDoubleButtons();
        this.updateLightTimerButtons();
        
        this.applyButtonBackgrounds();
        this.updateClickAreaButtons();
        this.updateButtonStates();
        // Listeners are attached only after all state is shown. upDownButton and leftRightButton
        // use EmulateOffListener and EmulateOnListener, which change the click-area mode as well
        // as the effect.
        emulateButton.setOnClickListener(new EmulateClickListener(this));
        horSlideButton.setOnClickListener(new HorSlideClickListener(this));
        nullEffectButton.setOnClickListener(new NullEffectClickListener(this));
        rotate0Button.setOnClickListener(new AutoRotateClickListener(this));
        rotate1Button.setOnClickListener(new PortraitClickListener(this));
        rotate2Button.setOnClickListener(new LandscapeClickListener(this));
        doubleOnButton.setOnClickListener(new DoubleOnListener(this));
        doubleOffButton.setOnClickListener(new DoubleOffListener(this));
        upDownButton.setOnClickListener(new EmulateOffListener(this));
        leftRightButton.setOnClickListener(new EmulateOnListener(this));
        
        notestyleLineButton.setOnClickListener(new NoteStyleLineListener(this));
        notestyleHighlightButton.setOnClickListener(new NoteStyleHighlightListener(this));
        
        volumeKeyPageButton.setOnClickListener(new VolumeKeyPageListener(this));
        volumeKeyVolButton.setOnClickListener(new VolumeKeyVolListener(this));
        
        lightTimerSysButton.setOnClickListener(new LightTimerSysListener(this));
        lightTimer10minButton.setOnClickListener(new LightTimer10minListener(this));
        lightTimer30minButton.setOnClickListener(new LightTimer30minListener(this));

        // Touches outside the menu panel close the menu; the background listener
        // consumes touches on the panel itself so they don't get here.
        menuView.setOnTouchListener(new MoreMenuDismissTouchListener(this));
        
        return menuView;
    }
}
