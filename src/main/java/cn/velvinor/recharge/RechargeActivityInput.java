/*
 * Collects a recharge card's number and password and pays them through the shared pay path of
 * RechargeChildActivity, where they are added as the card_no and card_pwd parameters. Cancel goes
 * to RechargeInputCancelListener.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Recharge-card entry: card number and password are paid with the card's package (extra
 * "payId", else the first package of the method "flag").
 */
public class RechargeActivityInput extends RechargeChildActivity {
	private EditText cardNumber;
	private EditText cardPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge_input);
		cardNumber = (EditText) findViewById(R.id.recharge_card_number);
		cardPassword = (EditText) findViewById(R.id.recharge_card_password);
		findViewById(R.id.recharge_input_cancel).setOnClickListener(new RechargeInputCancelListener(this));
		findViewById(R.id.recharge_input_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String number = cardNumber.getText().toString().trim();
		String password = cardPassword.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and nothing
		// is paid.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
			ToastUtil.createFromText("请输入卡号和密码", 0).show();
			return;
		}
		// pay reads only payId from the product, so a bare product holding the payId extra is
		// enough.
		RechargeProduct product = new RechargeProduct();
		product.payId = getIntent().getStringExtra("payId");
		if (product.payId == null) {
			RechargeProduct[] products = findProducts(getIntent().getStringExtra("flag"));
			// A missing flag extra, or a flag that matches no option, gives an empty array, so the
			// user gets a toast and nothing is paid.
			if (products.length == 0) {
				ToastUtil.createFromText("没有可用的充值卡", 0).show();
				return;
			}
			product = products[0];
		}
		Map<String, String> card = new HashMap<String, String>();
		card.put("card_no", number);
		card.put("card_pwd", password);
		pay(product, card);
	}
}
