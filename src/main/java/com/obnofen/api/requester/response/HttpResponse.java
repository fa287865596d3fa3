/*
 * Carries one HTTP response: status code, message, headers and body bytes. The public final fields
 * and the IHttpResponse getters expose the same values.
 */
package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * HTTP请求的响应
 */
public class HttpResponse implements IHttpResponse {
    public final int respCode;
    public final String respMsg;
    public final Map<String, String> header;
    /**
     * The body array is stored and returned as given, with no copy, so any holder that changes it
     * changes it for all of them.
     */
    public final byte[] result;

    public HttpResponse(int respCode, String respMsg, Map<String, String> header, byte[] result) {
        this.respCode = respCode;
        this.respMsg = respMsg;
        this.header = header;
        this.result = result;
    }

    @Override
    public int getRespCode() {
        return respCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return header;
    }

    @Override
    public byte[] getResult() {
        return result;
    }

    @Override
    public String getRespMsg() {
        return respMsg;
    }
}
