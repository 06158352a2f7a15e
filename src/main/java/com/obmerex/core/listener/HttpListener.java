/*
 * Result of one HTTP call: a failure, or the response body bytes.
 */
package com.obmerex.core.listener;

public interface HttpListener {
    void OnLoadFail();

    void OnLoadSuccess(byte[] Result);
}
