// Stand-in for the UnionPay payment plug-in SDK (com.unionpay.uppay.PayActivity).
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
