// Stand-in for the Sina VDisk SDK (obfuscated remote entry).
package com.e.b;

import java.util.List;

public class f {
    public boolean biU;
    public String rC;
    public String md5;
    public String byD;
    public String size;
    public List<f> byM;

    public String ID() {
        if (rC == null)
            return null;
        return rC.substring(rC.lastIndexOf('/') + 1);
    }
}
