// Stand-in for the Sina VDisk SDK (obfuscated app key pair).
package com.e.b.c;

public class n {
    public final String key;
    public final String secret;

    public n(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
