/*
 * Background thread that reads an order id from a JSON string, asks the activity to query that
 * order using the activity's type, and reports through the callback: code 0 with the query result,
 * or code 1 with null.
 */
package cn.velvinor.paymgr.core;

import org.json.JSONObject;

class QueryThread extends Thread {
    final IydpayActivity activity;
    private final ResultCallback callback;
    private final String orderJson;

    QueryThread(IydpayActivity activity, String orderJson, ResultCallback callback) {
        this.activity = activity;
        this.orderJson = orderJson;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // getString throws when "id" is absent or the text is not JSON, which sends control to
            // the catch and reports code 1.
            String orderId = new JSONObject(orderJson).getString("id");
            callback.onResult(0, activity.queryOrder(activity.type, orderId, null));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(1, null);
            return;
        }
    }
}
