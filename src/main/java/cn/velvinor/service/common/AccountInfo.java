package cn.velvinor.service.common;

import org.json.JSONObject;

/** Account balance reply of the recharge server: {remainPoint, mobile, bindTip}. */
public class AccountInfo {
    public String remainPoint;
    /** The phone number bound to the account, if any. */
    public String mobile;
    /** Hint shown for binding a phone number. */
    public String bindTip;

    /** Reads the reply; false when it is not a JSON object. */
    public boolean parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            remainPoint = o.optString("remainPoint");
            mobile = o.optString("mobile");
            bindTip = o.optString("bindTip");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
