package net.sylatec.sdk.flow.entity;

import net.sylatec.sdk.flow.modules.IFlowOrderResult;

/**
 * 流量接口返回值结构<br/>
 * 订单[上传]的结果：<br/>
 * <br/>
 * 相关字符，参照{@link net.sylatec.sdk.flow.modules.IFlowOrderResult IFlowOrderResult}
 * 类中的数据<br/>
 * 
 * @ClassName: FlowOrderResult
 * @Description: FlowOrder接口层的返回值
 * 
 */
public class FlowOrderResult implements IFlowOrderResult {
    /** 流量订购结果 */
    String resultCode;

    /** 订单ID */
    String orderId;

    /** 商户订单号或标记，由商户实现 */
    String tag;

    /**
     * 获取流量订购结果
     * 
     * @return resultCode {@link String}
     */
    @Override
    public String getResultCode() {
        // Holds a FlowOrderResultType code, or the raw server status as text when it exceeds 100.
        // It is null if the parsed server result carried no code.
        return resultCode;
    }

    /**
     * 获取：订单的id
     * 
     * @return orderId {@link String}
     */
    @Override
    public String getOrderId() {
        // Stays null unless the server returned status 100 with data that could be parsed.
        return orderId;
    }

    /**
     * 商户订单号或标记，由商户实现
     * 
     * @return tag {@link String}
     */
    @Override
    public String getTag() {
        // flowOrder first sets this to the caller's tag, then replaces it with the response tag
        // only when that tag is non-empty.
        return tag;
    }

    /**
     * 设置订购结果
     * 
     * @param resultCode
     *            the resultCode to set
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 设置订单ID
     * 
     * @param orderId
     *            the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 设置商户订单号或标记，由商户实现
     * 
     * @param tag
     *            the tag to set
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

}
