/*
 * Selects the scheme for requests, either HTTP or HTTPS.
 */
package com.obnofen.api.requester.constants;

/**
 * HTTP协议
 */
public enum HttpProtocol {
    HTTP,
    HTTPS
}
