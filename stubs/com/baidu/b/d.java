// Stand-in for the Baidu PCS SDK (obfuscated remote file entry).
package com.baidu.b;

public class d {
    public boolean biU;
    public String rC;
    public long mTime;
    public long size;
}
