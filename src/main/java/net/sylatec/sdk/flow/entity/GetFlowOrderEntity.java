/*
 * Holds a UI hint text, an order page link and an int state for the recharge screen. Each field
 * has a plain getter and setter with no checks, so an unset state reads as 0 and unset strings
 * read as null.
 */
package net.sylatec.sdk.flow.entity;

/**
 * 充值配置状态和外层UI提示 Entity
 * 
 * @ClassName: GetFlowOrderEntity
 */
public class GetFlowOrderEntity {
    /**
     *  充值键入手机号，界面以UI提示形式显现此内容，如“请点击【充值】，在页面中键入手机号进行充值”
     * 
     */
    private String UINotice;
    
    /**
     *   流量订单链接
     */
    private String FlowOrderPageUrl;

    /**
     *   0正常 1越权操作
     */
    private int State;

    /**
     *   0正常 1越权操作
     */
    public int getState() {
        return State;
    }

    /**
     *   0正常 1越权操作
     */
    public void setState(int state) {
        // Any int is stored; values other than 0 and 1 are not rejected.
        State = state;
    }

    /**
     *  充值键入手机号，界面以UI提示形式显现此内容，如“请点击【充值】，在页面中键入手机号进行充值”
     * 
     */
    public String getUINotice() {
        return UINotice;
    }

    /**
     *  充值键入手机号，界面以UI提示形式显现此内容，如“请点击【充值】，在页面中键入手机号进行充值”
     * 
     */
    public void setUINotice(String uINotice) {
        UINotice = uINotice;
    }

    /**
     *  流量订单链接
     */
    public void setFlowOrderPageUrl(String flowOrderPageUrl) {
        FlowOrderPageUrl = flowOrderPageUrl;
    }

    /**
     *  流量订单链接
     */
    public String getFlowOrderPageUrl() {
        return FlowOrderPageUrl;
    }
}
