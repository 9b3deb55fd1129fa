/*
 * Lists the products that match the "flag" extra and opens card entry for a tapped one, passing on
 * every original extra plus wherefrom and payId.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;

/**
 * Digital cards of a payment method (extra "flag"): a tap opens the card entry for that card.
 */
public class RechargeActivityCards extends RechargeChildActivity {
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getStringExtra("flag");
		showProducts(findProducts(flag));
	}

	@Override
	void onProductClick(RechargeProduct product) {
		Intent intent = new Intent(this, RechargeActivityInput.class);
		intent.putExtras(getIntent());
		intent.putExtra("wherefrom", "cards");
		intent.putExtra("payId", product.payId);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a child reply whose "go" extra is GO_DONE closes this screen with the same result;
		// a missing extra counts as GO_BACK and is handed to the parent.
		if (requestCode == 101 && data != null && data.getIntExtra("go", GO_BACK) == GO_DONE) {
			setResult(resultCode, data);
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
