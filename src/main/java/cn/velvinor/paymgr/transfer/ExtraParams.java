/*
 * Supplies no extra SDK parameters: getExtraParams always returns null.
 */
package cn.velvinor.paymgr.transfer;

import java.util.Map;

public class ExtraParams {
    public Map<String, String> getExtraParams() {
        return null;
    }
}
