package cn.velvinor.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's fragments, shown by {@link IydBaseActivity#showIydFragment}.
 */
public class BaseFragment extends Fragment {

    /** The host screen, set in onAttach. */
    protected IydBaseActivity activity;

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        if (host instanceof IydBaseActivity) {
            activity = (IydBaseActivity) host;
        }
    }

    public IydBaseActivity getHostActivity() {
        return activity != null ? activity : (IydBaseActivity) getActivity();
    }

    /** Closes this page: pops it off the back stack, or removes it when it is not on the stack. */
    public void closePage() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = getTag();
        if (tag == null || !fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
