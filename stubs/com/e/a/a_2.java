// Stand-in for the Sina VDisk SDK (obfuscated session): like the Baidu stand-in, it is linked to a
// local account while the system property "disk.standin.root" names the folder that plays the disk.
package com.e.a;

import android.content.Context;

import com.e.b.c.n;
import com.e.b.c.q;

public class a_2 {
    public boolean isLinked() {
        return System.getProperty("disk.standin.root") != null;
    }

    public static a_2 a(Context context, n keyPair, q accessType) {
        return new a_2();
    }
}
