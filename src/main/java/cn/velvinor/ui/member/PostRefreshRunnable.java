package cn.velvinor.ui.member;

/** Reloads the member shelf on the UI thread (MemberShelfView.postRefresh). */
class PostRefreshRunnable implements Runnable {
    private final MemberShelfView view;

    PostRefreshRunnable(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshShelf(true);
    }
}
