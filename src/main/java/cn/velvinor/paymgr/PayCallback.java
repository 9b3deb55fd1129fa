/*
 * Callback given to PaySdk.pay that receives a payment result as a string.
 */
package cn.velvinor.paymgr;

public interface PayCallback {

	public void onResult( String result );
	
}
