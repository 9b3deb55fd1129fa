package net.sylatec.sdk.flow.modules;

/**
 * SDK层，本地SDK执行的结果
 * 
 */
public interface IFlowOrderResult {
    /**
     * 流量订购结果
     * 
     * @return
     */
    String getResultCode();

    /**
     * 获取：订单的id
     * 
     * @return
     */
    String getOrderId();

    /**
     * 获取：商户的标记
     * 
     * @return
     */
    String getTag();

}
