/*
 * Holds the three parts of an Alipay response, and toString writes them back in the same keyed,
 * brace-wrapped, semicolon-separated form.
 */
package cn.velvinor.paymgr.alipay;

public class AlipayResult {

	/**
	 * 描述, parsed from resultStatus={...};memo={...};result={...}
	 */
	public String memo;
	/**
	 * 支付状态, Alipay's result code.
	 */
	public int resultStatus = -1;
	/**
	 * Stays null when the response has no result= segment.
	 */
	public String result;

	/**
	 * Example: status 9000, memo null and result ok give
	 * resultStatus={9000};memo={null};result={ok}.
	 */
	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("resultStatus=");
		buf.append("{");
		buf.append(resultStatus);
		buf.append("}");
		buf.append(";");
		buf.append("memo=");
		buf.append("{");
		buf.append(memo);
		buf.append("}");
		buf.append(";");
		buf.append("result=");
		buf.append("{");
		buf.append(result);
		buf.append("}");
		return buf.toString();
	}
}
