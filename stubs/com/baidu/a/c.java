// Stand-in for the Baidu PCS SDK (obfuscated OAuth listener: complete / exception / cancel).
package com.baidu.a;

public interface c {
    void a(b_2 result);
    void bF(String error);
    void onCancel();
}
