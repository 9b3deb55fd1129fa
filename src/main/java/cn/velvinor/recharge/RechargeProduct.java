package cn.velvinor.recharge;

import org.json.JSONObject;

/**
 * One purchasable package of a payment option (one "product" entry of the billing list).
 */
public class RechargeProduct {
	public String productId;
	public String payId;
	public String title;
	public String description;
	public String price;
	public String unit;
	public String originalPrice;
	public String promo;
	/** Discount text such as "8.5"; empty when there is none. */
	public String discount;

	static RechargeProduct parse(JSONObject obj) {
		RechargeProduct p = new RechargeProduct();
		p.productId = obj.optString("id");
		p.payId = obj.optString("pay_id", p.productId);
		p.title = obj.optString("title", obj.optString("name"));
		p.description = obj.optString("desc");
		p.price = obj.optString("price");
		p.unit = obj.optString("unit");
		p.originalPrice = obj.optString("original_price", p.price);
		p.promo = obj.optString("promo", null);
		p.discount = obj.optString("discount");
		return p;
	}
}
