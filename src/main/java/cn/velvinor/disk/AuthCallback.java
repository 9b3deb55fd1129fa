package cn.velvinor.disk;

/**
 * Callback invoked when a cloud-disk authorization flow succeeds.
 */
public interface AuthCallback {
    /**
     * Called once authorization succeeds; implementations refresh the UI and start a listing.
     */
    void onAuthorized();
}
