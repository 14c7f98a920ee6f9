// Stand-in for XHttp2 (JitPack com.github.xuexiangjys:XHttp2, not served): the global base URL
// that relative request paths resolve against.
package com.xuexiang.xhttp2;

public class XHttpSDK {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
