/*
 * Holds the phone number, set code and area code of one order. flowOrder in SdkFlowInterface fills
 * it from its arguments and has JsonUtil turn it into the JSON business data it sends.
 */
package net.sylatec.sdk.flow.entity;

/**
 * 流量订购业务参数实体类
 * 
 * @ClassName: FlowBusinessDataEntity
 */
public class FlowBusinessDataEntity {

    /** 必须：充值电话号码，11位手机号码 */
    private String Phone;

    /** 必须：配置代码 */
    private String SetCode;

    /** 必须：省份代码 */
    private String AreaCode;

    /**
     * 必须：充值电话号码，11位手机号码
     * 
     */
    public String getPhone() {
        return Phone;
    }

    /**
     * 必须：配置代码
     * 
     */
    public String getSetCode() {
        return SetCode;
    }

    /**
     * 必须：省份代码
     * 
     */
    public String getAreaCode() {
        return AreaCode;
    }

    /**
     * 必须：充值电话号码，11位手机号码
     * 
     */
    public void setPhone(String phone) {
        // The setters store any value, including null; the non-empty and minimum-length checks
        // happen in flowOrder before these setters run.
        Phone = phone;
    }

    /**
     * 必须：配置代码
     * 
     */
    public void setSetCode(String setCode) {
        SetCode = setCode;
    }

    /**
     * 必须：省份代码
     * 
     */
    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

}
