/*
 * Defines the fluent request contract: setters return the task for chaining, abort() stops a
 * running request, and request() sends it and returns T, an HttpResponse subtype chosen by each
 * implementation.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.requester.constants.HttpProtocol;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.response.HttpResponse;

import java.util.Map;

/**
 *
 * IHttpTask
 *
 */
public interface IHttpTask <T extends HttpResponse >{

    public IHttpTask path(String path);

    public IHttpTask url(String url);

    public IHttpTask header(String name, String val);

    public IHttpTask header(Map<String, String> headers);

    public IHttpTask protocol(HttpProtocol protocol);

    public IHttpTask param(String name, String val);

    public IHttpTask param(Map<String , String> params);

    public IHttpTask readTimeout(int timeout);

    public IHttpTask connectTimeout(int timeout);

    public IHttpTask body( byte[] body);

    public IHttpTask method( RequestMethod method);

    public void abort();

    /**
     * BaseHttpTask's implementation blocks on network I/O, so on Android it cannot run on the main
     * thread.
     */
    public T request();
}
