// Stand-in for the Sina VDisk SDK (obfuscated API exception).
package com.e.b.a;

public class c extends Exception {
    public c(String message) {
        super(message);
    }
}
