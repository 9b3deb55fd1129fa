// Stand-in for the Baidu PCS SDK (obfuscated OAuth result).
package com.baidu.a;

public class b_2 {
    private final String accessToken;

    public b_2(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
