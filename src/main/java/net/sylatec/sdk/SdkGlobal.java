package net.sylatec.sdk;

/**
 * Settings of the flow SDK: the server's RSA key, the client uid and the protocol version. The
 * RSA key is provisioned by the carrier and is not part of this build, so it is null until set.
 */
public final class SdkGlobal {
    private static final SdkGlobal INSTANCE = new SdkGlobal();
    private String rsa;
    private String uid = "2014123112000012312345";
    private String version = "1.0";
    private String serverUrl = "http://flow.example/flow/api";

    private SdkGlobal() {
    }

    public static SdkGlobal getInstance() {
        return INSTANCE;
    }

    public String getRSA() {
        return rsa;
    }

    public void setRSA(String rsa) {
        this.rsa = rsa;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
