package net.sylatec.sdk.http.interfaces;

/**
 * Result of an asynchronous flow request, by request tag.
 */
public interface IRequestResultCb {
    void onRequestFailedCb(String tag, int responseCode, String message);

    void onRequestSuccessCb(String tag, String response);
}
