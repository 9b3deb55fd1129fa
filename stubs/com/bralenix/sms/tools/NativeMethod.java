// Stand-in for the carrier SMS-pay SDK's native library (libNativeMethod): the service addresses
// and ids it holds are not available, so every getter answers null.
package com.bralenix.sms.tools;

public class NativeMethod {
    public String getSecuritySDKURL() {
        return null;
    }

    public String getOrderRelationUrl() {
        return null;
    }

    public String getOrderNameSpace() {
        return null;
    }

    public String getOrderMethodName() {
        return null;
    }

    public String getAuthIntFVer() {
        return null;
    }

    public String getPrepareID() {
        return null;
    }
}
