package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class RechargeMemberHandler
        extends Handler {
    final RechargeActivityMember activity;

    RechargeMemberHandler( RechargeActivityMember param ) {
        this.activity = param;
    }

    @Override
    public void handleMessage( Message paramMessage ) {
        try { 
            switch ( paramMessage.what ) {
                case 952:
                    if ( paramMessage.arg1 == 1 && paramMessage.obj != null ) {
                        this.activity.parseRechargeInfo( paramMessage.obj.toString() );
                        this.activity.loadRechargeInfo( this.activity.processedPayData );
                    }else{
                        this.activity.showRechargeData( null );	
                    }
                    this.activity.stopRefresh();
                    break;
                case 1010:
                    this.activity.showRechargeData( RechargeActivityMember.rechargeData );
                    break;
                default:
                    return;
            }
        } catch (Exception e ) {
            this.activity.showRechargeData( null );
            this.activity.stopRefresh();
            e.printStackTrace();
        }
    }
}
