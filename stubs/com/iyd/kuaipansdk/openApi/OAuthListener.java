// Stand-in for the Kuaipan SDK (authorisation callback).
package com.iyd.kuaipansdk.openApi;

public interface OAuthListener {
    void onAuthorized();
    void onError(int error);
}
