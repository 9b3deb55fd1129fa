// Stand-in for the Sina VDisk SDK (obfuscated access type).
package com.e.b.c;

public enum q {
    APP_FOLDER, VDISK
}
