package cn.velvinor.recharge;

class RechargeMemberLoadThread
        extends Thread {
    final RechargeActivityMember activity;
    private final String account;

    RechargeMemberLoadThread( RechargeActivityMember param, String param1 ) {
        this.activity = param;
        this.account = param1;
    }

    @Override
    public void run() {
        RechargeActivityMember.rechargeData = new RechargeData();
        RechargeActivityMember.rechargeData.parse( this.account );
        this.activity.handler.sendEmptyMessage( 1010 );
    }
}
