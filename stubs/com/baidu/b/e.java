// Stand-in for the Baidu PCS SDK (obfuscated folder listing response).
package com.baidu.b;

import java.util.ArrayList;
import java.util.List;

public class e {
    public Status biX;
    public List<d> list = new ArrayList<d>();

    public static class Status {
        public int errorCode;
        public String message;
    }
}
