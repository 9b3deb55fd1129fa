// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk.exception;

public class ParamsErrorException extends Exception {
	public ParamsErrorException(String message) {
		super(message);
	}
}
