/*
 * Carries only the order id of a query; queryOrder sets it from a non-empty argument and
 * serializes it as the request's business data.
 */
package net.sylatec.sdk.flow.entity;

/**
 * 
 * 查询流量订单业务参数实体类
 * 
 * @ClassName: FlowQueryOrderEntity
 */
public class FlowQueryOrderEntity {
    /**
     * 必须：流量订单的OrderID，订单编号
     * */
    String OrderId;

    /**
     * 必须：流量订单的OrderID，订单编号
     * 
     */
    public String getOrderId() {
        return OrderId;
    }

    /**
     * 必须：流量订单的OrderID，订单编号
     * 
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

}
