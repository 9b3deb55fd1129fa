// Stand-in for the Sina VDisk SDK (obfuscated session); it is never linked to an account.
package com.e.a;

import android.content.Context;

import com.e.b.c.n;
import com.e.b.c.q;

public class a_2 {
    public boolean isLinked() {
        return false;
    }

    public static a_2 a(Context context, n keyPair, q accessType) {
        return new a_2();
    }
}
