/*
 * Drives SoftWareSetting through Robolectric against a test server started before each test.
 * openSettings reaches the page from MainTab's profile tab as a signed-in user, and other test
 * classes use it too. The tests check that each switch on the software page writes through to
 * CloudManager's settings or UserManager, and that the custom bottom-tab dialog saves and
 * broadcasts the new order. They also check that a signed-out user's page stays open until its
 * close tab, and that a new avatar goes from album pick through MgrCrop and DulMgrService to the
 * server and back into the profile. tearDown restores CloudManager's shared settings so test order
 * does not matter.
 */
package cn.velvinor.ui.softwaresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.login.LoginPrefs;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.user.UserInfoView;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.App;

/** The software settings page of SoftWareSetting: each setting is stored where the app reads it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {
    /**
     * One server per test; its store map and its request log are what the tests read to see what
     * the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        // CloudManager is an app singleton: leave its settings as the next test expects them.
        cn.velvinor.cloud.CloudAccountTitle cloud = CloudManager.getInstance().getSettings();
        cloud.setMode(CloudMode.MODERN);
        cloud.setStartTab(cn.velvinor.cloud.StartTab.SHELF);
        cloud.setCloudMode("wifi");
        cloud.setStartPictureOn(true);
        server.stop();
    }

    /**
     * Returns a set-up SoftWareSetting as a signed-in user reaches it. The login flag is set
     * before the tap on menu child 4, the profile tab. Robolectric only records a started intent,
     * so the activity is built here from the recorded intent rather than launched by the tap.
     */
    public static SoftWareSetting openSettings() throws Exception {
        MainTab main = App.startMainTab();
        LoginPrefs.setLoggedIn(UserManager.getUSER(), true); // the tabs of a signed-in user
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(4).performClick();
        App.idle(0);
        UserInfoView.instance.getView().findViewById(R.id.softsetting_layout).performClick();
        Thread.sleep(500); // the button turns for a moment before the settings open
        App.idle(1);
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        SoftWareSetting settings = Robolectric.buildActivity(SoftWareSetting.class, next).setup().get();
        App.idle(1);
        return settings;
    }

    @Test
    public void softwarePageStoresEachSetting() throws Exception {
        SoftWareSetting settings = openSettings();
        // the tab bar: personal info, software settings, close
        ViewGroup bar = (ViewGroup) settings.findViewById(R.id.bottomMenu);
        // Child 2 of the bar is expected to select pager page 1, the software page that the rest
        // of this test uses.
        bar.getChildAt(2).performClick();
        App.idle(1);
        assertEquals(1, settings.getPager().getCurrentItem());
        App.show("SoftWareSetting-software", settings);

        // Each tap below is checked against the value it changes. For the toggles the value is
        // read first, so the test passes whatever the starting state: a sound setting of true must
        // read false after one tap.
        settings.findViewById(R.id.shujiaStyle02).performClick();
        assertEquals(CloudMode.SOCIAL, CloudManager.getInstance().getSettings().getMode());
        Object start = CloudManager.getInstance().getSettings().getStartTab();
        settings.findViewById(R.id.shelf_button_bg).performClick();
        // The start tab is compared by reference only to prove that the tap changed it, not which
        // tab it became.
        assertTrue(start != CloudManager.getInstance().getSettings().getStartTab());
        settings.findViewById(R.id.cloud_manual).performClick();
        assertEquals("manual", CloudManager.getInstance().getSettings().getCloudMode());
        boolean picture = CloudManager.getInstance().getSettings().isStartPictureOn();
        settings.findViewById(R.id.startpicture_btn_bg).performClick();
        assertEquals(!picture, CloudManager.getInstance().getSettings().isStartPictureOn());
        boolean sound = UserManager.isSoundOn();
        settings.findViewById(R.id.sound_btn_bg).performClick();
        assertEquals(!sound, UserManager.isSoundOn());

        // Customise the bottom tabs: move the second tab up, OK saves the order and tells MainTab.
        settings.findViewById(R.id.changeXmb).performClick();
        App.idle(1);
        Fragment tabs = settings.getSupportFragmentManager().findFragmentByTag("fragment_custom_bottom_tab");
        assertNotNull(tabs);
        ListView list = App.find(tabs.getView(), ListView.class);
        // Clicking row 1, the second tab, moves it up, so the saved order must begin "1,0,2". The
        // button found next is the dialog's OK.
        list.performItemClick(null, 1, 1);
        App.find(tabs.getView(), android.widget.Button.class).performClick();
        App.idle(1);
        assertTrue(ReadingJoyApp.sysService.getString("tab_order", "").startsWith("1,0,2"));
        // OK must also send a "custom_tab" broadcast and dismiss the dialog, which the null
        // fragment lookup below confirms.
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "custom_tab".equals(i.getAction())));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("fragment_custom_bottom_tab"));
    }

    /** A signed-out user taps the avatar: the software settings open with only the close tab and stay open. */
    @Test
    public void signedOutUserKeepsSoftwareSettingsOpen() throws Exception {
        MainTab main = App.startMainTab();
        // Signed out here, unlike in openSettings, and the avatar is tapped rather than the
        // settings button.
        LoginPrefs.setLoggedIn(UserManager.getUSER(), false);
        ((LinearLayout) main.findViewById(R.id.linearLayoutMenu)).getChildAt(4).performClick();
        App.idle(0);
        UserInfoView.instance.getView().findViewById(R.id.userLogo).performClick();
        App.idle(1);
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        SoftWareSetting settings = Robolectric.buildActivity(SoftWareSetting.class, next).setup().get();
        App.idle(1);
        assertFalse(settings.isFinishing());
        boolean sound = UserManager.isSoundOn();
        settings.findViewById(R.id.sound_btn_bg).performClick();
        assertEquals(!sound, UserManager.isSoundOn());
        ((ViewGroup) settings.findViewById(R.id.bottomMenu)).getChildAt(0).performClick();
        // Child 0 of the bar, the close tab in this signed-out layout, is the tap that must finish
        // the activity.
        assertTrue(settings.isFinishing());
    }

    /** Personal info: the page asks for a new avatar, the user picks a photo, MgrCrop crops it, it is uploaded. */
    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        SoftWareSetting settings = openSettings();
        PersonalSettingPage page = PersonalSettingPage.getInstance();
        // The WebView call asks the native side for updateUserLogo, which shows the popup whose
        // list is read next.
        App.prompt(page.getWebView(), "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"updateUserLogo\"}}");
        App.idle(0);
        ListView choices = (ListView) shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.userlogo_listview);
        choices.performItemClick(null, 1, 1); // from the album
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(MgrCrop.class.getName(), crop.getComponent().getClassName());

        // A 300×200 PNG gives the crop a non-square source, so a square file at userBgPath shows
        // that cropping happened.
        java.io.File photo = new java.io.File(settings.getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        MgrCrop cropper = Robolectric.buildActivity(MgrCrop.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // MgrCrop's album pick is answered with the photo's file URI, and after handling it
        // MgrCrop is expected to finish.
        shadowOf(cropper).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue(cropper.isFinishing());
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(SoftWareSetting.userBgPath);
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // MgrCrop's result code and intent are handed back to SoftWareSetting, which is expected
        // to start the upload service.
        shadowOf(settings).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent service;
        // Services started before DulMgrService are discarded; the loop stops at the first intent
        // aimed at it.
        while (!cn.velvinor.service.dulmgr.service.DulMgrService.class.getName().equals(
                (service = shadowOf(settings.getApplication()).getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(cn.velvinor.service.dulmgr.service.DulMgrService.class, service).create().startCommand(0, 1);
        String user = UserManager.getUSER();
        // computeIfAbsent makes sure the map exists, so the lambda below can hold it before the
        // upload arrives. The uploaded bytes must then match the cropped file exactly.
        java.util.Map<?, ?> avatars = (java.util.Map<?, ?>) server.store.computeIfAbsent("user.avatars", k -> new java.util.concurrent.ConcurrentHashMap<>());
        assertTrue(App.idleUntil(() -> avatars.containsKey(user), 10));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(SoftWareSetting.userBgPath).toPath()), (byte[]) avatars.get(user)));
        // the page shows the new avatar
        assertTrue(App.idleUntil(() -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).startsWith("javascript:synUserLogo("), 5));
        // the open profile shows the new avatar from the server
        android.widget.ImageView logo = (android.widget.ImageView) UserInfoView.instance.getView().findViewById(R.id.userImage);
        // Matching widths show that the profile image comes from the new avatar and not from an
        // earlier drawable.
        App.await(() -> logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == cropped.getWidth(), server);
        App.show("MainTab-profile-avatar", (android.app.Activity) UserInfoView.instance.context);
        // only the app's own avatar broadcasts reach the profile; other apps cannot
        assertTrue(shadowOf(settings.getApplication()).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver
                == UserInfoView.instance.logoReceiver && (w.flags & android.content.Context.RECEIVER_NOT_EXPORTED) != 0));
    }
}
