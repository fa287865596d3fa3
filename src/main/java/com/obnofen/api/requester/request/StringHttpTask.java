/*
 * Decodes the base response body as UTF-8 text for codes 200 and 0. For any other code it returns
 * the response with null data.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.requester.response.HttpResponse;

import java.nio.charset.Charset;

/**
 *
 * StringHttpTask
 *
 */
public class StringHttpTask extends BaseHttpTask {

    @Override
    public DataResponse<String> request() {
        HttpResponse response = super.request();

        int respCode = response.getRespCode();
        if(respCode == 200 || respCode == 0){
            String result = new String(response.getResult(),Charset.forName("UTF-8"));
            return new DataResponse<>(response, result);
        }
        // Status, message, headers and raw bytes stay in the response; only the decoded text is
        // null.
        return new DataResponse<>(response, null);
    }
}
