/*
 * Closes the menu and opens the search page, passing this fragment's readerType under "work_dir",
 * the same key onCreateView reads it from.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.webreader.ui.SearchFragment;

class SearchClickListener implements View.OnClickListener {
    final ReaderBottomMenuFragment owner;

    SearchClickListener(final ReaderBottomMenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public void onClick(final View v) {
        owner.closePage();
        Bundle args = new Bundle();
        args.putInt("work_dir", owner.readerType);
        owner.getHostActivity().showIydFragment(SearchFragment.class, "fragment_txtreader_search", true, args);
    }
}
