// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk;

/** The SDK requests the app makes. */
public enum Action {
	access_token, getChapterInfo, downloadContent
}
