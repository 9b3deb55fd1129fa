/*
 * Background job that posts the subscription query again through the manager's requester after a
 * pause. It uses request code 0, the same value that requestServerSubscription passes as
 * initialFlag.
 */
package cn.velvinor.subscription;

import cn.velvinor.service.api.ApiHelper;

class RetryTask implements Runnable {

    final SubscriptionManager manager;
    
    RetryTask(SubscriptionManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void run() {
        // wait 30 seconds before asking the server again
        try {
            Thread.sleep(30000);
        } catch (InterruptedException e) {
            // An interrupt only prints the stack trace; the request is still sent.
            e.printStackTrace();
        }
        
        String ROOT_URL = "https://z.reader.example/mobile/serverx/android/5.8";
        String SHA1 = "166";
        int code = 0;
        manager.requester.post(ROOT_URL, ApiHelper.buildBaseParams(SHA1), code);
    }

}
