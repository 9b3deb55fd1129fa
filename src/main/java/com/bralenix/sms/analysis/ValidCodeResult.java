/*
 * Holds the fields of a verification-code validation response. Each field carries @Expose, so a
 * Gson instance set to read only exposed fields can fill or write all six, and the initial values
 * show which ones were never set.
 */
package com.bralenix.sms.analysis;

import com.google.gson.annotations.Expose;

/**
 * 验证码验证请求返回数据结构
 * */
public class ValidCodeResult {
	@Expose 
	private  int resultcode = -1;
	@Expose 
	private  String resultdesc = null;
	@Expose 
	private  String ordersn = null;
	@Expose 
	private String txtId = null;
	@Expose 
	private int typeid = 0;
	@Expose 
	private String sig = null;
	
	
	public  String getOrdersn() {
		return ordersn;
	}
	public  int getResultcode() {
		return resultcode;
	}

	public  String getResultdesc() {
		return resultdesc;
	}

	public String getSig() {
		return sig;
	}

	public String getTxtId() {
		return txtId;
	}

	public int getTypeid() {
		return typeid;
	}
	
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}
	public void setTxtId(String txtId) {
		this.txtId = txtId;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	
	
	
}
