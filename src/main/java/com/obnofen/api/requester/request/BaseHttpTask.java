/*
 * A fluent HTTP request builder over HttpURLConnection. The setters store the URL, path, query
 * parameters, headers, timeouts, method and body in fields, and request() combines them into one
 * blocking call. The result is an HttpResponse with status, message, flattened headers and body
 * bytes. abort() sets a volatile flag that request() checks at several points, returning code 1003
 * instead. Failures become codes instead of exceptions: 1001 for a malformed URL, 1002 for an I/O
 * error, 0 for any other exception.
 */
package com.obnofen.api.requester.request;

import android.net.Uri;

import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * BaseHttpTask
 *
 */
public class BaseHttpTask implements IHttpTask<HttpResponse> {

    /**
     * 1001, 1002 and 1003 lie outside the 100–599 HTTP status range, so callers can tell these
     * local outcomes from server statuses.
     */
    private static final int ABORTED_RESPONSE = 1003;//请求被取消

    protected String mPath = null;
    protected String mUrl = null;
    /**
     * Setting the same header or parameter name again replaces the old value; HashMap keeps no
     * insertion order.
     */
    protected Map<String, String> mHeader = new HashMap<>();
    protected HttpProtocol mProtocol = HttpProtocol.HTTP;
    protected Map<String, String> mParam = new HashMap<>();

    /**
     * 连接超时时间
     */
    protected int mConnectTimeout = 30000;
    /**
     * Both timeouts are in milliseconds and only positive values can replace the 30 s defaults.
     */
    protected int mReadTimeout = 30000;
    protected RequestMethod mMethod = RequestMethod.GET;
    /**
     * A null body means nothing is written, even for POST or PUT.
     */
    protected byte[] mBody = null;

    /**
     * 此任务是否取消
     */
    protected volatile boolean mAbort = false;

    @Override
    public IHttpTask path(String path) {
        mPath = path;
        return this;
    }

    @Override
    public IHttpTask url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public IHttpTask header(String name, String val) {
        mHeader.put(name, val);
        return this;
    }

    @Override
    public IHttpTask protocol(HttpProtocol protocol) {
        // A null protocol or method is ignored and the previous value stays.
        if( protocol != null){
            mProtocol = protocol;
        }
        return this;
    }

    @Override
    public IHttpTask param(String name, String val) {
        mParam.put(name, val);
        return this;
    }

    @Override
    public IHttpTask readTimeout(int timeout) {
        // Zero or negative timeouts are ignored rather than disabling the timeout.
        if( timeout > 0){
            mReadTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask connectTimeout(int timeout) {
        if( timeout > 0){
            mConnectTimeout = timeout;
        }
        return this;
    }

    @Override
    public IHttpTask body(byte[] body) {
        mBody = body;
        return this;
    }

    @Override
    public IHttpTask method(RequestMethod method) {
        if( method != null){
            mMethod = method;
        }
        return this;
    }

    @Override
    public HttpResponse request() {
        // These defaults are what a failing request returns: code 0 with a null result when an
        // unexpected exception occurs.
        int respCode = 0;
        String respMsg = "";
        Map<String, String> headers = new HashMap<>();
        byte[] result = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // 构造访问路径
            Uri.Builder requestUriBuilder = Uri.parse(mUrl).buildUpon();
            // 若设置路径, 追加路径
            if ( StringUtils.isNotEmpty(mPath) ) {
                // appendPath encodes mPath as one segment, so a "/" inside it is escaped instead
                // of starting a new segment.
                requestUriBuilder.appendPath(mPath);
            }
            // 若存在参数，拼装参数
            if(!mParam.isEmpty() ){
                Set<Map.Entry<String, String>> entries = mParam.entrySet();
                for(Map.Entry<String, String> item : entries){
                    // Keys and values are URL-encoded by appendQueryParameter.
                    requestUriBuilder.appendQueryParameter(item.getKey(), item.getValue());
                }
            }
            // A null mUrl fails in Uri.parse above and ends in the generic catch with code 0.
            String url = requestUriBuilder.build().toString();
            // 建立http访问连接
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();

            // 设置网络访问超时时间
            httpURLConnection.setConnectTimeout(mConnectTimeout);
            httpURLConnection.setReadTimeout(mReadTimeout);
            // 设置输入流
            httpURLConnection.setDoInput(true);
            // 设置访问方式
            httpURLConnection.setRequestMethod(mMethod.getMethod());
            // 设置header
            Set<Map.Entry<String, String>> items = mHeader.entrySet();
            for(Map.Entry<String, String> item : items){
                httpURLConnection.setRequestProperty(item.getKey(), item.getValue());
            }
            // openConnection does not connect, so an abort here happens before anything is sent.
            if(mAbort){
                return getAbortedResponse();
            }
            // getOutputStream connects and sends the request line and headers; methods other than
            // POST, PUT and GET get no body handling.
            if (RequestMethod.POST.equals(mMethod) || RequestMethod.PUT.equals(mMethod)) {
                if (mBody != null) {
                    httpURLConnection.setDoOutput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(mBody);
                    outputStream.flush();
                    outputStream.close();
                }

            } else if (RequestMethod.GET.equals(mMethod)) {
                httpURLConnection.setDoOutput(false);
            }
            // After a body is written the server may already hold the request, so an abort here
            // only stops reading the reply.
            if(mAbort){
                return getAbortedResponse();
            }
            // connect() does nothing if getOutputStream already connected.
            httpURLConnection.connect();

            respCode = httpURLConnection.getResponseCode();
            respMsg = httpURLConnection.getResponseMessage();
            // An error status (4xx, 5xx) has its body on the error stream, which is null when empty.
            InputStream resultStream = respCode < 400 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            // The body is read in 1 KB chunks, and abort is checked after each read so a long
            // download can be cut off.
            byte[] resultBytePage = new byte[1024];
            ByteArrayOutputStream byteResult = new ByteArrayOutputStream();
            int length = -1 ;
            while( resultStream != null && ( length = resultStream.read(resultBytePage)) > -1 ){
                if(mAbort) {
                    return getAbortedResponse();
                }
                byteResult.write(resultBytePage, 0 , length);
            }
            if(mAbort){
                return getAbortedResponse();
            }
            byteResult.flush();
            byteResult.close();

            result = byteResult.toByteArray();
            Map<String, List<String>> responseMapHeader = httpURLConnection.getHeaderFields();
            for(Map.Entry<String, List<String>> item : responseMapHeader.entrySet()){
                // List.toString gives "[a, b]", and stripping the brackets leaves "a, b": ["gzip"]
                // becomes "gzip". The status line has a null key, which HashMap accepts.
                String headVal = item.getValue().toString();
                headers.put(item.getKey(), headVal.substring(1, headVal.length() - 1));
            }
        } catch (MalformedURLException e) {
            respCode = 1001;
        } catch (IOException e) {
            respCode = 1002;
        } catch (Exception e) {
            // Other exceptions leave respCode at 0, which JsonHttpTask and StringHttpTask handle
            // like 200.
            e.printStackTrace();
        } finally {
            // Also closes the response stream, including when the request was aborted.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // On error codes the headers map may be empty and result null.
        return new HttpResponse(respCode, respMsg, headers, result);
    }

    /**
     * 中断此请求
     */
    @Override
    public void abort(){
        // Can be called from another thread while request() runs; nothing in this class resets the
        // flag, so each later request() also returns 1003.
        mAbort = true;
    }

    @Override
    public IHttpTask param(Map params) {
        // A null or empty map is ignored; entries overwrite parameters of the same name.
        if( params != null && !params.isEmpty()){
            Set<Map.Entry<String, String>> entries = params.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> item = iterator.next();
                mParam.put(item.getKey(), item.getValue());
            }
        }
        return this;
    }

    @Override
    public IHttpTask header(Map headers) {
        if( headers != null && !headers.isEmpty()){
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while(iterator.hasNext()){
                Map.Entry<String, String> item = iterator.next();
                mHeader.put(item.getKey(), item.getValue());
            }
        }
        return this;
    }

    private HttpResponse getAbortedResponse(){
        // Unlike the other paths, an aborted response has null headers and a null result.
        return new HttpResponse(ABORTED_RESPONSE, "", null, null);
    }
}
