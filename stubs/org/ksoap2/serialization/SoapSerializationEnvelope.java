// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Unlike ksoap2, this stub has no getResponse or type mappings.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
