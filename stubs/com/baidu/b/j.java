// Stand-in for the Baidu PCS SDK (obfuscated transfer progress listener).
package com.baidu.b;

public abstract class j {
    public long eP() {
        return 1000;
    }

    public abstract void a(long current, long total);
}
