// Stand-in for the Baidu PCS SDK (obfuscated BaiduPCSClient): every call answers "not authorised".
package com.baidu.b;

public class g {
    /** Baidu's error code for an invalid or missing access token. */
    public static final int ERROR_NOT_AUTHORISED = 110;
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Lists a remote folder. */
    public e C(String path, String by, String order) {
        e result = new e();
        result.biX = new e.Status();
        result.biX.errorCode = ERROR_NOT_AUTHORISED;
        return result;
    }

    /** Downloads a remote file to a local path. */
    public f a(String remotePath, String localPath, j listener) {
        f result = new f();
        result.errorCode = ERROR_NOT_AUTHORISED;
        return result;
    }
}
