/*
 * Calls SdkFlowInterface.startFlowOrder with itself as the context and finishes at once, so it
 * shows no screen of its own.
 */
package cn.velvinor.junbo;

import android.os.Bundle;

import cn.velvinor.app.IydBaseActivity;

import net.sylatec.sdk.flow.modules.SdkFlowInterface;

public class StartJunBoActivity extends IydBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SdkFlowInterface.startFlowOrder(this);
		
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
