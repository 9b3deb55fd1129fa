package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread message handler for the member screen: message 952 delivers the recharge list reply
 * and 1010 signals that background parsing has finished.
 */
class RechargeMemberHandler
        extends Handler {
    final RechargeActivityMember activity;

    RechargeMemberHandler( RechargeActivityMember activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        try { 
            switch ( msg.what ) {
                case 952:
                    // A reply counts only with arg1 1 and a body; it is parsed and then loaded
                    // from processedPayData, while any other reply shows empty data. The refresh
                    // is stopped either way.
                    if ( msg.arg1 == 1 && msg.obj != null ) {
                        this.activity.parseRechargeInfo( msg.obj.toString() );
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
