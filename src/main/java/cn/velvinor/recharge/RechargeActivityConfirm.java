package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Order confirmation: all packages of the chosen payment type (extra "type"); a tap pays it.
 */
public class RechargeActivityConfirm extends RechargeChildActivity {
	/** Opens the confirmation for the payment type and order of the calling screen (request 100). */
	static void start(Activity from) {
		Intent intent = new Intent(from, RechargeActivityConfirm.class);
		if (from.getIntent().getExtras() != null)
			intent.putExtras(from.getIntent().getExtras());
		from.startActivityForResult(intent, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProducts(findProducts(getIntent().getStringExtra("type")));
	}
}
