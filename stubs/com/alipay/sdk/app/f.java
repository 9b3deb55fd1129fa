// Stand-in for the Alipay SDK (obfuscated com.alipay.sdk.app.PayTask): every order answers
// "payment failed" (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class f {
    public f(Activity activity) {
    }

    /** Pays an order string; returns Alipay's result string. */
    public String mm(String orderInfo) {
        return "resultStatus={4000};memo={支付失败};result={}";
    }
}
