package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * Base of the app's activities: shows the app's fragments by tag, dispatches book download
 * broadcasts to {@link #mDownloadHashMap} and shows the download waiting/progress/fail dialogs.
 */
public class IydBaseActivity extends FragmentActivity {

    public static final String ACTION_BOOK_DOWNLOAD = "action.cn.iyd.swsw.book.download";
    /** Closes every app screen that is open. */
    public static final String ACTION_FINISH = "iyd.action.finish_activity";
    /** Asks the resumed screen to close its fragments. */
    public static final String ACTION_POP_STATE = "iyd.action.pop_state";
    public static final String ACTION_RELOAD_THEME = "android.intent.action.RELOAD_THEME";

    /** Download callbacks by book id. */
    public HashMap<String, DownloadCallback> mDownloadHashMap = new HashMap<String, DownloadCallback>();
    public boolean hasResume = false;
    public ReadingJoyApp iydApp;
    private LoadingDialog loadingDialog;
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver finishReceiver;
    private BroadcastReceiver popStateReceiver;
    private BroadcastReceiver themeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iydApp = (ReadingJoyApp) getApplication();
        downloadReceiver = register(this, new DownloadProgressReceiver(this), ACTION_BOOK_DOWNLOAD);
        finishReceiver = register(this, new FinishActivityReceiver(this), ACTION_FINISH);
        popStateReceiver = register(this, new PopStateReceiver(this), ACTION_POP_STATE);
        themeReceiver = register(this, new ThemeChangeReceiver(this), ACTION_RELOAD_THEME);
    }

    /** Registers the receiver for the action, not exported (Android 13 on): only this app's broadcasts reach it. */
    public static BroadcastReceiver register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasResume = false;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        for (BroadcastReceiver r : new BroadcastReceiver[]{downloadReceiver, finishReceiver, popStateReceiver, themeReceiver}) {
            try {
                unregisterReceiver(r);
            } catch (Exception e) {
                // not registered
            }
        }
        super.onDestroy();
    }

    /** Adds a fragment of the class over the screen under the tag, unless one is shown already. */
    public void showIydFragment(Class<? extends Fragment> cls, String tag, boolean addToBackStack, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        Fragment fragment = Fragment.instantiate(this, cls.getName(), args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** Replaces the fragment under the tag (or toRemove, when given) by a new one in the container. */
    public void removeAndAdd(Class<? extends Fragment> cls, String tag, boolean addToBackStack, Bundle args,
            int containerId, Fragment toRemove) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = toRemove != null ? toRemove : fm.findFragmentByTag(tag);
        if (old != null) {
            ft.remove(old);
        }
        ft.add(containerId, Fragment.instantiate(this, cls.getName(), args), tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public boolean isFragmentExist(String tag) {
        return getFragment(tag) != null;
    }

    /** Removes the top fragment (the last back stack entry). */
    public void removeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    /** Removes the fragment under the tag and everything shown above it. */
    public void popFg(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        if (!fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Closes all fragments on the back stack (PopStateReceiver, while resumed). */
    public void checkPopState() {
        FragmentManager fm = getSupportFragmentManager();
        while (fm.getBackStackEntryCount() > 0 && fm.popBackStackImmediate()) {
        }
    }

    /** Waiting dialog while the info of a book is fetched; its cancel stops the download. */
    public void showGetNetDataDialog(String bookId) {
        LoadingDialog dialog = getLoadingDialog(bookId, new DataWaitCancelSender(this));
        dialog.setMessage(getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_common_get_data));
        dialog.setProgress(-1, null, null);
        showLoading(dialog);
    }

    public void showDownloadLoading(String msg, int progress, String speed, String size, String bookId) {
        LoadingDialog dialog = getLoadingDialog(bookId, new ProgressCancelSender(this));
        dialog.setMessage(msg);
        dialog.setProgress(progress, speed, size);
        showLoading(dialog);
    }

    private LoadingDialog getLoadingDialog(String bookId, DownloadCancelCallback listener) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.tag = bookId;
        loadingDialog.listener = listener;
        return loadingDialog;
    }

    private void showLoading(LoadingDialog dialog) {
        if (!isFinishing() && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Shows the "download failed" dialog with retry/cancel for the book. */
    public void showDownloadFailFragment(String bookId) {
        dismissLoading();
        DownloadFailDialog dialog = new DownloadFailDialog();
        dialog.setBookId(bookId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "download_fail");
        ft.commitAllowingStateLoss();
    }

    /** Closes this screen and ends the process shortly after. */
    public void exitApp() {
        finish();
        new Handler(Looper.getMainLooper()).postDelayed(new ProcessKiller(this), 400);
    }
}
