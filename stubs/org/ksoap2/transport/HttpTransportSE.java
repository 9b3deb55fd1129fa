// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE): the SOAP transport is not
// available, so every call fails with an IOException.
package org.ksoap2.transport;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        throw new IOException("SOAP transport not available: " + url);
    }
}
