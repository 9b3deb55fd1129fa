package cn.velvinor.fileimport;

import cn.velvinor.maintab.activity.MainTab;

class OrderSelectRunnable implements Runnable {

    private final int position;
    final OrderSelectThread owner;

    OrderSelectRunnable(OrderSelectThread owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * The list position is used directly as the order type. It needs MainTab.instance to be
     * set.
     */
    @Override
    public void run() {
        MainTab.instance.sortFileList(position);
    }
}
