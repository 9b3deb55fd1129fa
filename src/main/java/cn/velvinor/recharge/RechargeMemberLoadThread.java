/*
 * Background thread that parses the billing JSON into a new shared RechargeData on
 * RechargeActivityMember, then sends message 1010 so the activity's handler shows it on the main
 * thread.
 */
package cn.velvinor.recharge;

class RechargeMemberLoadThread
        extends Thread {
    final RechargeActivityMember activity;
    private final String billingJson;

    RechargeMemberLoadThread( RechargeActivityMember activity, String billingJson ) {
        this.activity = activity;
        this.billingJson = billingJson;
    }

    @Override
    public void run() {
        RechargeActivityMember.rechargeData = new RechargeData();
        RechargeActivityMember.rechargeData.parse( this.billingJson );
        this.activity.handler.sendEmptyMessage( 1010 );
    }
}
