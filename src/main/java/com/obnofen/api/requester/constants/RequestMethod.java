/*
 * HTTP methods, each carrying the exact verb string that getMethod returns.
 */
package com.obnofen.api.requester.constants;

/**
 * HTTP请求方式
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT");

    private final String mMethod;

    RequestMethod(String method) {
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }
}
