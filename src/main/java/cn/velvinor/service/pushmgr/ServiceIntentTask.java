package cn.velvinor.service.pushmgr;

import android.content.Intent;

class ServiceIntentTask implements Runnable {
    final PushService pushService;
    private final Intent intent;

    ServiceIntentTask(PushService pushService, Intent intent) {
        this.pushService = pushService;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.pushService.handleIntent(this.intent);
    }
}
