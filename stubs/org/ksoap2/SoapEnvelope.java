// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope).
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    /**
     * Unlike ksoap2, this constructor sets no namespace fields for the version.
     */
    public SoapEnvelope(int version) {
        this.version = version;
    }
}
