package cn.velvinor.ui.member;

/** A pending reload of the member shelf (MemberShelfView.pendingRequest): refreshes it on the UI thread when run. */
public class MemberShelfTask extends Thread {
    private final MemberShelfView view;

    public MemberShelfTask(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.postRefresh();
    }
}
