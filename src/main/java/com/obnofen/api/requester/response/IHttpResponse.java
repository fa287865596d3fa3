package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * HTTP请求的响应
 */
public interface IHttpResponse {
    /**
     * 响应代码
     */
    int getRespCode();

    /**
     * 响应请求头
     */
    Map<String,String> getHeader();

    /**
     * 响应请求body字节数组
     */
    byte[] getResult();

    /**
     * 响应信息
     */
    String getRespMsg();
}
