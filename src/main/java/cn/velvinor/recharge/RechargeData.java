package cn.velvinor.recharge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.ChannelFactory;

/**
 * The payment methods offered to this user, parsed from the billing JSON
 * {helpInfo, billingInfo[{list[{type, product[]}]}], carrier_id}.
 */
public class RechargeData {
	public List<RechargeMemberItem> items = new ArrayList<RechargeMemberItem>();
	/** Help text shown above the methods. */
	public String message = "";
	public String carrierId;
	public String defaultCarrierId;

	/** Replaces the content with the billing JSON; false when it cannot be read. */
	public boolean parse(String json) {
		if (json == null)
			return false;
		try {
			JSONObject obj = new JSONObject(json);
			Object data = obj.opt("data");
			if (data instanceof JSONObject)
				obj = (JSONObject) data;
			else if (data instanceof String)
				obj = new JSONObject((String) data);
			items = new ArrayList<RechargeMemberItem>();
			message = obj.optString("helpInfo");
			carrierId = obj.optString("carrier_id", null);
			defaultCarrierId = carrierId;
			JSONArray billing = obj.optJSONArray("billingInfo");
			if (billing != null) {
				for (int i = 0; i < billing.length(); i++) {
					JSONObject b = billing.optJSONObject(i);
					if (b != null)
						items.add(RechargeMemberItem.parse(b));
				}
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public boolean saveReceipt(String json) {
		return parse(json);
	}

	public boolean isCarrierType(String type) {
		return "iap".equals(type) || "iap-rlw".equals(type) || "unicom_vac".equals(type) || "telecom-app".equals(type);
	}

	/** Charged straight to the phone bill (the carrier buttons). */
	public boolean isDirectPayType(String type) {
		return isCarrierType(type);
	}

	/** Offered as a list of packages paid through a payment SDK channel. */
	public boolean isOptionPayType(String type) {
		return type != null && ChannelFactory.getChannel(type) != null;
	}

	public boolean isSupported(String code) {
		if (code == null)
			return false;
		String type = code.endsWith("-monthly") ? code.substring(0, code.length() - 8) : code;
		return isCarrierType(type) || isCarrierType(code) || isOptionPayType(type)
				|| "unicom-vac".equals(type);
	}

	public PayOption findOption(String type) {
		if (type == null)
			return null;
		for (RechargeMemberItem item : items)
			for (PayOption option : item.options)
				if (type.equals(option.type))
					return option;
		return null;
	}

	public boolean isValid(String type) {
		return findOption(type) != null;
	}
}
