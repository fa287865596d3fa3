package com.obnofen.api.requester.response;

import java.util.Map;

/**
 * HTTP请求的响应，将body转换为定义的类型
 * @param <T> 内容类型
 */
public class DataResponse<T> extends HttpResponse{
    public final T resultData;

    /**
     * 构建响应
     * @param respCode 响应代码
     * @param respMsg 响应信息
     * @param header 响应头
     * @param result 响应body
     * @param resultData 响应内容
     */
    public DataResponse(int respCode, String respMsg, Map<String, String> header, byte[] result, T resultData) {
        super(respCode, respMsg, header, result);
        this.resultData = resultData;
    }

    /**
     * 构建响应
     * @param response 基础响应{@link HttpResponse}
     * @param resultData 响应内容
     */
    public DataResponse(HttpResponse response, T resultData) {
        // Code, message, header and body are taken from the base response. resultData is passed in
        // already converted, and nothing is parsed here.
        super(response.respCode, response.respMsg, response.header, response.result);
        this.resultData = resultData;
    }

    /**
     * 数据内容
     */
    public T getResultData() {
        return resultData;
    }
}
