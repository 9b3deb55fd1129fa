/*
 * After Sina authorization, refreshes the fragment's title and list, shows the loading dialog,
 * then lists the root folder "/" through DiskListLoader.loadSinaFiles, which replies to the
 * fragment's handler.
 */
package cn.velvinor.disk;

class SinaAuthCallback implements AuthCallback {
    final DiskListFragment fragment;

    SinaAuthCallback(final DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthorized() {
        this.fragment.updateUnauthTitle();
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.progressDialog.startLoadingAnimation(this.fragment.progressDialog);
        this.fragment.progressDialog.show();
        DiskListLoader.loadSinaFiles(
                "/",
                this.fragment.handler
        );
    }
}
