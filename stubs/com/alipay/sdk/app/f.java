// Stand-in for the Alipay SDK (obfuscated com.alipay.sdk.app.PayTask): every order answers
// "payment failed" (resultStatus 4000); a test may make it answer "processing" (8000). Only a
// test may set paidForTest; then the order is paid: like Alipay, the notify_url of the order
// string gets the trade notice, and 9000 is answered.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class f {
    /** Off: nothing is paid. A test's own call may set it. */
    public static volatile boolean paidForTest;
    /** Off. A test may set it: like Alipay's 8000, the payment is still being processed (nothing paid, no notice). */
    public static volatile boolean pendingForTest;

    public f(Activity activity) {
    }

    /** Pays an order string; returns Alipay's result string. */
    public String mm(String orderInfo) {
        if (!paidForTest && pendingForTest) {
            return "resultStatus={8000};memo={正在处理中};result={}";
        }
        if (!paidForTest) {
            return "resultStatus={4000};memo={支付失败};result={}";
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            conn.getResponseCode();
        } catch (Exception e) {
            return "resultStatus={6002};memo={网络连接出错};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static String field(String order, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(order);
        return m.find() ? m.group(1) : "";
    }
}
