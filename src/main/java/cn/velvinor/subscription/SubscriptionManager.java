/*
 * Fetches a user's subscription from the server, stores it in system preferences under keys
 * prefixed with the user key, and reports to a UI handler. start() sets the handler, then either
 * sends the request or reports offline. Replies go to SubscriptionHandler, which parses and saves
 * the record and then sends it to the UI from storage. UI messages use what -1 for offline, 0 for
 * requesting, and 1 with a Subscription object.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {

    final private int initialFlag = 0;
    final private int successFlag = 1;
    ApiRequest requester;
    private int retryCount = 0;
    private Handler uiHandler;
    private String userKey = null;
    private Context mContext;

    /**
     * The implicit no-argument Handler constructor binds to the constructing thread's Looper, so
     * the manager must be created on a thread that has one.
     */
    Handler responseHandler = new SubscriptionHandler(this);

    public SubscriptionManager(Context ctx, String userKey) {
        this.mContext = ctx;
        this.userKey = userKey;
    }

    /**
     * Missing keys default to false and 0, so an unknown user loads as a non-member. With
     * expireDate 200 and serverTimestamp 200, isMember is false because the comparison is strict.
     */
    public static Subscription loadSubscription(String userKey) {
        Subscription sub = new Subscription();
        sub.subscribed = ReadingJoyApp.sysService.getBoolean(userKey
                + "Subscription", false);
        sub.startDate = ReadingJoyApp.sysService.getLong(userKey
                + "SubscriptionStart", 0l);
        sub.expireDate = ReadingJoyApp.sysService.getLong(userKey
                + "SubscriptionEnd", 0l);
        sub.serverTimestamp = ReadingJoyApp.sysService.getLong(userKey
                + "SubscriptionServerCurrent", 0l);
        sub.userId = userKey;
        sub.isMember = sub.subscribed && sub.expireDate > sub.serverTimestamp;
        return sub;
    }

    /**
     * Returns the JSON flag, or 0 when the value is null, empty or not JSON. Flag 1 stores the
     * dates from the reply; any other flag stores an unsubscribed record with zeroed dates. If the
     * flag is read but a later key such as startDate is missing, the flag is still returned and
     * nothing is saved.
     */
    final int parseSubscription(String value) {
        int state = 0;

        if (value != null && !value.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                state = jsonObject.getInt("flag");
                Subscription sub = new Subscription();
                if (state == 1) {
                    sub.subscribed = true;
                    sub.startDate = jsonObject.getLong("startDate");
                    sub.expireDate = jsonObject.getLong("expireDate");
                    sub.serverTimestamp = jsonObject.getLong("timestamp"); 
                    sub.userId = userKey;
                } else {
                    sub.subscribed = false;
                    sub.startDate = 0;
                    sub.expireDate = 0;
                    sub.serverTimestamp = 0;
                    sub.userId = userKey;
                }
                saveSubscription(sub);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return state;
    }

    private void sendRequestingMessage() {
        if (uiHandler != null) {
            Message msg = new Message();
            msg.what = 0;
            uiHandler.sendMessage(msg);
        }
    }

    private void sendOfflineMessage() {
        if (uiHandler != null) {
            Message msg = new Message();
            msg.what = -1;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Loads the record for the user returned by UserManager.getUSER() and sends it as what 1.
     */
    final void sendCachedSubscription() {
        if (uiHandler != null) {
            Subscription sub = loadSubscription(UserManager.getUSER());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = sub;
            uiHandler.sendMessage(msg);
        }
    }

    final void requestServerSubscription() {
        // The requester is created on the first request and reused afterwards, so its replies
        // always go to responseHandler.
        if (requester == null) {
            requester = new ApiRequest(mContext,
                    responseHandler);
        }

        // A zero retry count tells the UI a request is under way and then posts at once.
        if (retryCount == 0) {
            sendRequestingMessage();
            String ROOT_URL = "https://z.reader.example/mobile/serverx/android/5.8";
            String SHA1 = "166";
            requester.post(ROOT_URL, ApiHelper.buildBaseParams(SHA1), initialFlag);
        } else {
            if ((retryCount++) < 1) {
                new Thread(new RetryTask(this)).start();
            } else {
                sendOfflineMessage();
            }
        }
    }

    /**
     * Returns false without writing when the record is null or userKey is null or empty. Otherwise
     * it writes all four values and returns true. A subscribed record also clears the shelf's
     * member-renew flag.
     */
    public boolean saveSubscription(Subscription sub) {
        boolean flag = false;
        if (sub != null && userKey != null && !userKey.equals("")) {
            ReadingJoyApp.sysService.putBoolean(userKey
                    + "Subscription", sub.subscribed);
            if (sub.subscribed) {
                ShelfUtil.setMemberRenew(ReadingJoyApp.appInstance, false);
            }
            ReadingJoyApp.sysService.putLong(userKey
                    + "SubscriptionStart", sub.startDate);
            ReadingJoyApp.sysService.putLong(userKey
                    + "SubscriptionEnd", sub.expireDate);
            ReadingJoyApp.sysService.putLong(userKey
                    + "SubscriptionServerCurrent",
                    sub.serverTimestamp);
            flag = true;
        }
        return flag;
    }

    /**
     * Must run before the send methods can reach the UI, since each of them skips silently while
     * uiHandler is null.
     */
    public void start(Handler handler) {
        this.uiHandler = handler;
        retryCount = 0;
        if (AppConfig.isAvailable()) {
            requestServerSubscription();
        } else {
            sendOfflineMessage();
        }
    }
}
