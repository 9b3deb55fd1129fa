package net.sylatec.sdk.flow.entity;

/**
 * 流量[上传]后的结果
 * 
 * @ClassName: FlowServerResult
 */
public class FlowServerResult {
    /** 结果Code */
    String ResultCode;

    /** 服务端的订单号 */
    String OrderId;

    /**
     * 结果Code
     * 
     * @return ResultCode {@link String}
     */
    public String getResultCode() {
        // Parsed from the response data when the status is 100. flowOrder copies both fields
        // without checking them, so either may be null.
        return ResultCode;
    }

    /**
     * 服务端的订单号
     * 
     * @return OrderId {@link String}
     */
    public String getOrderId() {
        return OrderId;
    }

    /**
     * 结果Code
     * 
     * @param resultCode
     *            {@link String}
     */
    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    /**
     * 服务端的订单号
     * 
     * @param orderId
     *            {@link String}
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

}
