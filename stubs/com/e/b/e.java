// Stand-in for the Sina VDisk SDK (obfuscated API): without a linked session every call fails.
package com.e.b;

import com.e.b.a.c;

public class e<T> {
    private final T session;

    public e(T session) {
        this.session = session;
    }

    /** Metadata of a path, with its children in byM. */
    public f a(String path, String hash, boolean list, boolean includeDeleted) throws c {
        throw new c("Sina disk is not authorised");
    }
}
