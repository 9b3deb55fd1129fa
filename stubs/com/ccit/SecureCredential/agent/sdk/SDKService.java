// Stand-in for the CCIT security-credential SDK (SDKService): it cannot reach its service, so
// initialisation fails and no token is issued.
package com.ccit.SecureCredential.agent.sdk;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;

public class SDKService {
    private int lastError = SDKErrorCode.SECSDK_NETWORK_FAIL_ERR;

    public SDKService(Context context) {
    }

    public int InitSDK(String appKey, String url, int timeoutMillis, boolean debug) {
        return lastError;
    }

    public String GetToken(String actCode, String appKey, String productId, String version, String prepareId) {
        return null;
    }

    public int GetLastError() {
        return lastError;
    }

    public static String Encrypt(String token) {
        throw new IllegalStateException("security-credential SDK not available");
    }
}
