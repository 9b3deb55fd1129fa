package net.sylatec.sdk.flow.entity;

/**
 * 流量订单查询返回的实体类
 * 
 * @ClassName: FlowServerQueryResult
 */
public class FlowServerQueryResult {

    /* 订单 业务查询结果 */
    String ResultCode;

    /**
     * 订单 业务查询结果
     * 
     */
    public String getResultCode() {
        // When the status is 100, queryOrder returns this value unchanged as its result.
        return ResultCode;
    }

    /**
     * 订单 业务查询结果
     * 
     */
    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

}
