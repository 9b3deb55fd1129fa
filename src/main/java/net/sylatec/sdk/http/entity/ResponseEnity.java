package net.sylatec.sdk.http.entity;

/**
 * Envelope of a flow server reply: status code (0 ok), the echoed tag and the business data.
 */
public class ResponseEnity {
    private int StatusCode = -1;
    private String Tag;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getTag() {
        return Tag;
    }

    public String getData() {
        return Data;
    }
}
