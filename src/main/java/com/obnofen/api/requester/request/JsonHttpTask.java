/*
 * Extends the base request by turning the response body into a JSONObject, first AES-decrypting it
 * with the SDK secret key when built with encrypted set to true. Only codes 200 and 0 are parsed.
 * Any other code returns the raw response with a null JSON object, and a decrypt or parse failure
 * does the same but with code 1005.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.AESCrypt;
import com.obnofen.api.util.LogUtil;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 *
 * JsonHttp请求类
 *
 */
public class JsonHttpTask extends BaseHttpTask {

    private boolean isEncrypted = false;
    public JsonHttpTask(boolean encrypted){
        isEncrypted = encrypted;
    }

    @Override
    public DataResponse<JSONObject> request() {
        HttpResponse response = super.request();
        byte[] results = null;
        int respCode = response.getRespCode();
        try {
            // Code 0 also comes from an unexpected exception in the base request, in which case
            // the result is usually null and ends as 1005.
            if( respCode == 200 || respCode == 0){
                if(isEncrypted){
                    String aes = null;

                    try {
                        // The body is the encrypted text; it is decrypted, then re-encoded to
                        // UTF-8 bytes for parsing.
                        aes = AESCrypt.aesDecrypt(new String(response.getResult(),"UTF-8"), LocationSDK.getSecretKey());
                        if(aes != null){
                            results = aes.getBytes("UTF-8");

                            LogUtil.info("respCode:" + respCode + "--" + "decrypt:" + new String (results, "UTF-8"));
                        }
                    } catch (Exception e) {
                        // A decrypt failure leaves results null, so the String constructor below
                        // throws and the outer catch sets 1005.
                        e.printStackTrace();
                    }
                }else{
                    results = response.getResult();
                }

                    String result = new String(results,Charset.forName("UTF-8"));
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the status, message and headers of the original response are
                    // kept.
                    return new DataResponse<>(response, jsonObject);
            }

        } catch (Exception e) {
            respCode = 1005;
        }
        // Non-success responses keep their body bytes exactly as received, without decryption.
        return new DataResponse<>(respCode, response.respMsg, response.header, response.result, null);
    }
}
