/*
 * Shows `RecommendBookWebView` over `MainTab` for book b9 and follows the friend picker round
 * trip. A `view_to` call with screen `friends_list` from the popup's page starts
 * `BookfriendsListWebview` with the given URL. The picker's `get_friends_sel_result` call finishes
 * it and hands the chosen ids back to the popup's page through `inituser`.
 */
package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.maintab.activity.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.App;

/** The recommend-to-friends popup opens the friend picker; the picked ids go back into the popup's page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startDefault();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void prompt(WebView page, String json) {
        App.prompt(page, json);
        App.idle(1);
    }

    @Test
    public void friendPickerReturnsTheChosenFriends() throws Exception {
        MainTab main = App.startMainTab();
        final View anchor = main.getWindow().getDecorView();
        // A minimal host gives the popup its book id and uses the window's decor view as the
        // anchor.
        RecommendBookWebView popup = new RecommendBookWebView(main, new BookActionHost() {
            public String getBookId() {
                return "b9";
            }

            public View getAnchorView() {
                return anchor;
            }
        });
        popup.showAtBottom(anchor, 0);
        App.idle(1);
        // pages of the app's own server (AppConfig.getServerUrl) load without the common parameters
        assertEquals("http://s.bookapp.example/mobile/reader/bs/recommendFriends", shadowOf(popup.webView).getLastLoadedUrl());

        // `screen` chooses the activity to start and `url` is the page it loads.
        prompt(popup.webView, "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"friends_list\",\"url\":\"http://s.bookapp.example/mobile/reader/bs/friends\"},\"handlerId\":\"1\"}");
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(BookfriendsListWebview.class.getName(), picker.getComponent().getClassName());
        // Robolectric does not launch started activities, so the picker is built from the recorded
        // intent.
        BookfriendsListWebview friends = Robolectric.buildActivity(BookfriendsListWebview.class, picker).setup().get();
        assertEquals("http://s.bookapp.example/mobile/reader/bs/friends", shadowOf(friends.webView).getLastLoadedUrl());

        // The selection string "u1,u2" passes through unchanged, inside double quotes, to the
        // popup's page, even though the picker is a separate activity that has finished.
        prompt(friends.webView, "{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"get_friends_sel_result\",\"data\":{\"result\":\"u1,u2\"}},\"handlerId\":\"2\"}");
        assertTrue(friends.isFinishing());
        assertEquals("javascript:inituser(\"u1,u2\")", shadowOf(popup.webView).getLastLoadedUrl());
    }
}
