package cn.velvinor.recharge;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One payment method of the billing list (one "billingInfo" entry): its name and icon, the
 * channel it pays through, and its options. groups and options are the same list.
 */
public class RechargeMemberItem {
	public String name;
	/** Kind of method: recharge_cards, digital_cards, or the channel type. */
	public String flag;
	public String channelType;
	public String payType;
	/** Type of the first option, e.g. "iap-monthly". */
	public String productCode;
	public int iconResId = -1;
	public int iconRes = -1;
	public Bitmap iconBitmap;
	public float discount;
	public boolean showAsCarrier;
	public boolean available;
	public List<PayOption> options = new ArrayList<PayOption>();
	public List<PayOption> groups = options;

	static RechargeMemberItem parse(JSONObject obj) {
		RechargeMemberItem item = new RechargeMemberItem();
		item.name = obj.optString("name");
		item.discount = (float) obj.optDouble("discount", 0);
		JSONArray list = obj.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o != null)
					item.options.add(PayOption.parse(o));
			}
		}
		item.productCode = item.options.isEmpty() ? "" : item.options.get(0).type;
		item.channelType = obj.optString("channel_type", item.productCode);
		item.payType = item.channelType;
		item.flag = obj.optString("flag", item.channelType);
		return item;
	}
}
