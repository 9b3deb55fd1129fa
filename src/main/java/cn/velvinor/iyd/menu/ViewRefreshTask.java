/*
 * Redraws the menu's root view only while the fragment is added and has a view, so late runs do
 * nothing.
 */
package cn.velvinor.iyd.menu;

class ViewRefreshTask implements Runnable {
    final MoreMenuFragment menu;

    ViewRefreshTask(MoreMenuFragment menufragment) {
        menu = menufragment;
    }

    @Override
    public void run() {
        if (menu.isAdded() && menu.getView() != null)
            menu.getView().invalidate();
    }
}
