package cn.velvinor.recharge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One payment option of a payment method (one "list" entry of the billing list): its type, texts,
 * the time a result takes, and its packages. subItems and products are the same rows.
 */
public class PayOption {
	public String type;
	public String title;
	public String desc;
	public String notice;
	/** Seconds until the result is known. */
	public int resultTime;
	/** Seconds to wait before the first result query. */
	public int queryDelaySeconds = 5;
	public float discount;
	public RechargeProduct[] products = new RechargeProduct[0];
	public SubItem[] subItems = new SubItem[0];

	/** Label row of a package: title, subtitle (price), description and pay URL. */
	public static class SubItem {
		public String title;
		public String subtitle;
		public String desc;
		public String payUrl;
	}

	static PayOption parse(JSONObject obj) {
		PayOption o = new PayOption();
		o.type = obj.optString("type");
		o.title = obj.optString("title", obj.optString("name"));
		o.desc = obj.optString("desc");
		o.notice = obj.optString("notice");
		o.resultTime = obj.optInt("estimated_result_time", obj.optInt("result_time"));
		o.queryDelaySeconds = obj.optInt("query_delay", 5);
		o.discount = (float) obj.optDouble("discount", 0);
		JSONArray arr = obj.optJSONArray("product");
		if (arr != null) {
			o.products = new RechargeProduct[arr.length()];
			o.subItems = new SubItem[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject p = arr.optJSONObject(i);
				o.products[i] = RechargeProduct.parse(p == null ? new JSONObject() : p);
				SubItem s = new SubItem();
				s.title = o.products[i].title;
				s.subtitle = o.products[i].price + o.products[i].unit;
				s.desc = o.products[i].description;
				s.payUrl = p == null ? null : p.optString("pay_url", null);
				o.subItems[i] = s;
			}
		}
		return o;
	}
}
