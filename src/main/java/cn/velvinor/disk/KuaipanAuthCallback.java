package cn.velvinor.disk;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * {@link com.iyd.kuaipansdk.openApi.OAuthListener} that, once authorized,
 * starts a listing of the root directory through the given Kuaipan API.
 */
class KuaipanAuthCallback implements com.iyd.kuaipansdk.openApi.OAuthListener {
    private final com.iyd.kuaipansdk.openApi.KuaipanApi kuaipanRequest;
    final DiskListFragment fragment;

    KuaipanAuthCallback(
            final DiskListFragment fragment,
            final com.iyd.kuaipansdk.openApi.KuaipanApi kuaipanRequest
    ) {
        this.fragment = fragment;
        this.kuaipanRequest = kuaipanRequest;
    }

    @Override
    public void onAuthorized() {
        // The dialog is shown before the request starts, so it covers the whole wait.
        this.fragment.progressDialog.startLoadingAnimation(this.fragment.progressDialog);
        this.fragment.progressDialog.show();
        cn.velvinor.app.ReadingJoyApp.sysService.putBoolean(DiskListFragment.KUAIPAN_LINKED_KEY, true);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.updateUnauthTitle();
        // Stores the path and handler and requests a file listing of "/".
        DiskListLoader.loadKuaipanFiles(
                "/",
                this.fragment.handler,
                this.kuaipanRequest
        );
    }

    /**
     * The error code is not inspected; every failure shows the same toast.
     */
    @Override
    public void onError(int error) {
        ToastUtil.createFromResource(R.string.str_disk_oauth_error, 0)
                .show();
    }
}
