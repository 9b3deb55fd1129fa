package com.bralenix.sms.analysis;

/**
 * Body of an unsubscribe request (sent as JSON).
 */
public class CmdUnsubscribeRequest {
	private String appid;
	private String chargeid;
	private String exdata;
	private String imsi;
	private String ordersn;
	private int price;
	private String producttype;
	private String source;
	private String timestamp;
	private String txtId;
	private String typeid;
	private String version;
	private String sig;

	public void setAppid(String appid) { this.appid = appid; }
	public void setChargeid(String chargeid) { this.chargeid = chargeid; }
	public void setExdata(String exdata) { this.exdata = exdata; }
	public void setImsi(String imsi) { this.imsi = imsi; }
	public void setOrdersn(String ordersn) { this.ordersn = ordersn; }
	public void setPrice(int price) { this.price = price; }
	public void setProducttype(String producttype) { this.producttype = producttype; }
	public void setSource(String source) { this.source = source; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
	public void setTxtId(String txtId) { this.txtId = txtId; }
	public void setTypeid(String typeid) { this.typeid = typeid; }
	public void setVersion(String version) { this.version = version; }
	public void setSig(String sig) { this.sig = sig; }
}
