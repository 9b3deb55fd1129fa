// Stand-in for the Baidu PCS SDK (obfuscated download response).
package com.baidu.b;

public class f {
    public int errorCode;
}
